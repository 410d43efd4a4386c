/*
 * A rounded clickable view. Once bindFriendInfo has set its click handler, a click fetches a
 * friend gift from ChatRoomApi and opens an AddFriendDialog with the bound nickname, avatar and
 * that gift. One loading dialog is created lazily, shown before the request and hidden on either
 * outcome. The loading calls and the gift dialog are skipped when the host Activity has been
 * destroyed.
 */
package com.sollavo.busniess.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.dialog.LoadingDialog2;
import com.sollavo.business.common.view.dialog.LoadingDialogFactory;
import com.sollavo.business.statistics.EventTracker;
import com.sollavo.business.utils.ActivityUtils;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.chatroom.bean.FriendGift;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.im.msgoption.AddFriendDialog;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.xyz.wowokaihei.R;

public class AddFriendView extends RelativeLayout {

    /**
     * Null until the first showLoading, then kept and reused for later clicks; hideLoading
     * tolerates the null state.
     */
    private LoadingDialog2 loadingDialog;
    public AddFriendView(Context context) {
        this(context, null);
    }

    public AddFriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.add_friend_view, this);
        // The corner radius of 15 dp is converted to pixels for the current screen density.
        setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.getColorByName(""),
            DensityUtils.dp2px(15)));
    }


    /**
     * Each call replaces the previous click listener, so the latest nickname and avatar are used.
     * The final parameters are captured by the anonymous callbacks.
     */
    public void bindFriendInfo(final String nickname, final String avatar) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                ChatRoomApi.fetchFriendGift(new ResultCallback2<FriendGift>() {
                    @Override
                    public void onSuccess(FriendGift friendGift) {
                        // Hides loading first, then skips the dialog if the host Activity was
                        // destroyed while the request was running.
                        hideLoading();
                        if (getContext() instanceof Activity && ActivityUtils
                            .isActivityDestroyed((Activity) getContext())) {
                            return;
                        }
                        AddFriendDialog dialog = AddFriendDialog.create(getContext(),
                            "1", "12001");
                        dialog.bindInfo(nickname,avatar, friendGift);
                        dialog.show();
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.logMessage(message);
                        hideLoading();
                    }
                });

                // The click is tracked as soon as the request is sent, before its result arrives.
                EventTracker.trackClick("");
            }
        });
    }


    /**
     * Returns without showing anything when hosted by a destroyed Activity; a context that is not
     * an Activity skips this check.
     */
    public void showLoading() {
        if (getContext() instanceof Activity && ActivityUtils
            .isActivityDestroyed((Activity) getContext())) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this.getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (getContext() instanceof Activity && ActivityUtils
            .isActivityDestroyed((Activity) getContext())) {
            return;
        }
        // Dismisses only an existing, showing dialog, so a call before showLoading or a repeated
        // call does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
