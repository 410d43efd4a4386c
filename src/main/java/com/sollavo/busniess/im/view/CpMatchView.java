/*
 * Builds a rounded card that, when tapped, shows a loading dialog and fetches the current room
 * through RoomApi. It then opens a SendGiftDialog bound to the given account, the nickname and the
 * returned GiftItem. showLoading and dismissLoading share the loadingDialog field, which is
 * created on first use and reused on later taps. Both methods return early when the hosting
 * Activity is dead.
 */
package com.sollavo.busniess.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import elvemex.ActivityLogger2;
import elvemex.ActivityUtils;
import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.GiftItem;
import elvemex.LoadingDialog;
import elvemex.LoadingDialogFactory;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.SendGiftDialog;
import elvemex.ToastUtils;

public class CpMatchView extends RelativeLayout {
    /**
     * Created on the first showLoading call and kept for the view's lifetime.
     */
    private LoadingDialog loadingDialog;

    public CpMatchView(Context context) {
        this(context, null);
    }

    public CpMatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.b7, this);
        setBackground(DrawableUtils.createRoundRect(ResourceUtils.parseColor("#F6F7F8"), DisplayUtils.dpToPx(15)));
    }


    public void bindAccid(String otherAccid, String nickName) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                RoomApi.getCurrentRoom(new ResultCallback2<GiftItem>() {
                    @Override
                    public void onSuccess(GiftItem data) {
                        // The Activity is checked again after the request returns, because the
                        // reply may arrive after the screen has finished. A dead Activity gets no
                        // gift dialog.
                        dismissLoading();
                        if(getContext() instanceof Activity && ActivityUtils.isActivityDead((Activity)getContext())) {
                            return;
                        }
                        SendGiftDialog dialog = SendGiftDialog.create(getContext(), "1", "12001");
                        dialog.bindGift(otherAccid, nickName, data);
                        dialog.show();
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        // The server's message is toasted before the loading dialog is dismissed.
                        ToastUtils.show(errMsg);
                        dismissLoading();
                    }
                });
                ActivityLogger2.logClick("100000164");
            }
        });
    }

    public void showLoading() {
        // Only an Activity context is checked; any other context type goes ahead and shows the
        // dialog.
        if(getContext() instanceof Activity && ActivityUtils.isActivityDead((Activity)getContext())) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if(getContext() instanceof Activity && ActivityUtils.isActivityDead((Activity)getContext())) {
            return;
        }
        // The dialog is dismissed only while showing, so a call before showLoading or a repeated
        // call does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
