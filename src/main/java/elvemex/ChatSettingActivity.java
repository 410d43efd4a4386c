/*
 * Shows chat settings for the one peer carried in a ChatInfo: its name (the IdNameMapper remark
 * when there is one), its avatar, and a toggle that blocks or unblocks the peer through UserApi.
 * onCreate reads the ChatInfo, and bindChatInfo fills the views, registers with EventBus and
 * fetches the block state. A toggle click opens a confirm dialog, and confirming runs toggleBlock.
 * A successful toggle posts a status-41 ValueHolder, and update() answers that status by fetching
 * the block state again; status 34 carries a new remark string. Each UserApi callback checks
 * isActivityDead() before touching views, and onDestroy removes the observer.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActChatSetting;
import com.garvavan.WoWoActSettingRemark;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener, Observer {

    private ChatInfo chatInfo;
    /**
     * Block state as last reported by the server or set by a finished toggle; it picks the mute
     * icon and which direction the next confirm dialog offers.
     */
    private boolean blocked;
    private ImageView avatarView;
    private TextView nameView;
    private TextView remarkButton;
    private RelativeLayout userInfoLayout;
    private ImageView muteToggle;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    private View extraView;

    /**
     * Starts WoWoActChatSetting with the ChatInfo under "chat_info", the key onCreate reads. A
     * context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because starting an activity
     * from such a context needs a new task.
     */
    public static void launch(Context context, ChatInfo chatInfo) {
        Intent intent = new Intent();
        intent.putExtra("chat_info", chatInfo);
        intent.setClass(context, WoWoActChatSetting.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        findViewById(im.zego.lyricview.R.id.ll_root).setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_F6F7F9));
        TitleBar titleBar = findViewById(R.id.abo);
        userInfoLayout = findViewById(R.id.a6h);
        avatarView = findViewById(R.id.nr);
        nameView = findViewById(R.id.acz);
        TextView reportButton = findViewById(R.id.alh);
        remarkButton = findViewById(R.id.ale);
        extraView = findViewById(R.id.aq1);
        // Looked up by the same id as userInfoLayout, so both setOnClickListener calls below land
        // on one view.
        View userInfoLl = findViewById(R.id.a6h);
        muteToggle = findViewById(R.id.nt);
        muteToggle.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
        userInfoLl.setOnClickListener(this);

        titleBar.setTitelText("聊天设置");
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // With no ChatInfo the activity finishes before bindChatInfo, so no observer is registered
        // and no request is sent.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chat_info");
        if (chatInfo == null) {
            finish();
            return;
        }
        bindChatInfo();
    }

    /**
     * Uses the IdNameMapper remark over the chat name and copies it into chatInfo. For example,
     * remark "Bob" shows "Bob", while an empty remark shows getChatName(). The EventBus
     * registration happens only here, after the views are filled, and the method ends by
     * requesting the block state.
     */
    private void bindChatInfo() {
        remarkButton.setVisibility(View.GONE);
        String remark = IdNameMapper.getName(chatInfo.getId());
        String name;
        if (!TextUtils.isEmpty(remark)) {
            chatInfo.setRemark(remark);
            name = remark;
        } else {
            name = chatInfo.getChatName();
        }
        nameView.setText(name);
        ImageLoader.load(AppContext.getContext(), avatarView, chatInfo.getHeadUrl(), R.drawable.ml);
        EventBus.getDefault().addObserver(this);
        refreshBlockStatus();
    }

    @Override
    public void onClick(View v) {
        // Clicks refused by ClickGuard.isAllowed() are dropped before any dialog or navigation
        // starts.
        if (!ClickGuard.isAllowed()) {
            return;
        }
        switch (v.getId()) {
            // The dialog is opened for the opposite of the current state, so a blocked peer is
            // offered unblocking.
            case R.id.nt:
                // toggle block
                confirmToggle(!blocked);
                break;
            case R.id.a6h:
                // open user detail
                Bundle args4Detail = new Bundle();
                args4Detail.putString("tagaccid", chatInfo.getAccId());
                ActivityLauncher.start(activity, WoWoActUserDetail.class, args4Detail);
                break;
            case R.id.ale:
                // jump to remark setting
                Bundle args = new Bundle();
                args.putString("inviteCode", chatInfo.getId());
                args.putString("accid", chatInfo.getAccId());
                args.putString("nickName", chatInfo.getChatName());
                // Gender 1 sends "1" and gender 2 sends "0"; any other value leaves toGender out
                // of the bundle.
                if (chatInfo.getGender() == 1) {
                    args.putString("toGender", "1");
                } else if (chatInfo.getGender() == 2) {
                    args.putString("toGender", "0");
                }
                ActivityLauncher.start(activity, WoWoActSettingRemark.class, args);
                break;
            // With chat id "A12" the page opened is statusNavPageUrl followed by
            // "&type=1&accusedInviteCode=A12"; type is always 1 here.
            case R.id.alh:
                // jump to report page
                AgreementNavigator.open(activity, ApiUrls.statusNavPageUrl + "&type=" + 1 + "&accusedInviteCode=" + chatInfo.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Resets blocked to false before the request. The icon is repainted only in the success
     * callback.
     */
    private void refreshBlockStatus() {
        blocked = false;
        final String accId = chatInfo.getAccId();
        UserApi.getBlockStatus(accId, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(BlockStatus userInfo) {

                // Results that arrive when isActivityDead() is true are ignored, so no view is touched.
                if (isActivityDead()) {
                    return;
                }

                // A reply for a different uid is ignored. Status "1" sets blocked and "0" clears
                // it; any other status leaves the flag as it is and only repaints the icon.
                if (TextUtils.equals(accId, userInfo.getUid())) {
                    if (TextUtils.equals("1", userInfo.getStatus())) {
                        blocked = true;
                    } else if (TextUtils.equals("0", userInfo.getStatus())) {
                        blocked = false;
                    }
                    updateMuteIcon();
                }
            }

            @Override
            public void onError(String msg) {

                if (isActivityDead()) {
                    return;
                }

                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then adds the peer to the blacklist or removes it, depending on
     * block. Both success paths set blocked, post the refresh event, repaint the icon and hide the
     * dialog, in that order.
     */
    private void toggleBlock(boolean block) {
        showLoading();
        String accId = chatInfo.getAccId();
        if (block) {
            UserApi.addToBlacklist(accId, new UserApi.ResultCallback() {
                @Override
                public void onSuccess() {

                    if (isActivityDead()) {
                        return;
                    }

                    blocked = true;
                    postRefreshEvent();
                    updateMuteIcon();
                    hideLoading();
                }

                @Override
                public void onError(String msg) {

                    if (isActivityDead()) {
                        return;
                    }

                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                    hideLoading();
                }
            });
        } else {
            UserApi.removeFromBlacklist(accId, new UserApi.ActionCallback() {
                @Override
                public void onSuccess() {

                    if (isActivityDead()) {
                        return;
                    }

                    blocked = false;
                    postRefreshEvent();
                    updateMuteIcon();
                    hideLoading();
                }

                @Override
                public void onError(String msg) {
                    // A failed removal only hides the dialog: it shows no toast and leaves blocked
                    // unchanged. hideLoading checks isActivityDead() itself.
                    hideLoading();
                }
            });
        }
    }

    /**
     * Status 41 is the value update() answers with refreshBlockStatus, so the state set by a
     * finished toggle is read back from the server.
     */
    private void postRefreshEvent() {
        ValueHolder valueHolder = new ValueHolder();
        valueHolder.setStatus(41);
        EventBus.getDefault().post(valueHolder);
    }

    private void updateMuteIcon() {
        muteToggle.setImageResource(blocked ? R.drawable.a17 : R.drawable.a19);
    }

    /**
     * The title and message strings depend on the direction. The dialog is not shown while
     * isActivityDead() is true.
     */
    private void confirmToggle(final boolean block) {
        // Cancel only dismisses the dialog. Confirm dismisses it and then runs toggleBlock with
        // the direction captured when the dialog was built.
        final CommonDialogBuilder dialog = new CommonDialogBuilder(this);
        dialog.create()
                .setCancelable(false)
                .setTitle(getString(block ? R.string.kw : R.string.kx))
                .setLeftText(getString(im.zego.lyricview.R.string.cancel))
                .setRightText(getString(im.zego.lyricview.R.string.determine))
                .setContent(getString(block ? R.string.ks : R.string.kt))
                .setButtonListener(new CommonDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        toggleBlock(block);
                    }
                });
        if (!isActivityDead()) {
            dialog.show();
        }
    }

    /**
     * Does nothing once the activity is dead. Otherwise it builds the dialog on first use and
     * shows the same instance each time.
     */
    public void showLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        if (!isActivityDead()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        // Dismisses only a dialog that is showing, so a hide with no prior show does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Handles only ValueHolder arguments: 41 fetches the block state again, and 34 applies a
        // String payload as the remark. Other statuses and payload types are ignored.
        if (arg instanceof ValueHolder) {
            ValueHolder valueHolder = (ValueHolder) arg;
            int status = valueHolder.getStatus();
            if (status == 41) {
                refreshBlockStatus();
            } else if (status == 34) {
                Object payload = valueHolder.getPayload();
                if (payload instanceof String) {
                    String remark = (String) payload;
                    chatInfo.setRemark(remark);
                    // An empty remark is still stored on chatInfo, but the name view falls back to
                    // the chat name.
                    if (TextUtils.isEmpty(remark)) {
                        remark = chatInfo.getChatName();
                    }
                    nameView.setText(remark);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addObserver call made in bindChatInfo.
        EventBus.getDefault().deleteObserver(this);
    }
}
