/*
 * Builds a room's top navigation bar and decides which buttons show, using room data from
 * LiveRoomManager and the current account id. setNavBarData must run first because it stores
 * roomId, roomInfo and subLiveType, which every update method, getMaterialId and the click
 * handlers read. It then runs the visibility updates, logs show events and subscribes to
 * unread-message changes. refreshAll reruns the button updates later, and unregisterUnreadListener
 * removes the subscription. Clicks pass through ClickGuard and then go to the MenuClickListener,
 * open dialogs, toggle the user's seat speaking state, or start one of two share flows: a
 * confirm-and-send into the family group for special rooms, or a channel picker that fetches a
 * share URL.
 */
package com.sollavo.busniess.chatroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.AppParams;
import elvemex.ClickGuard;
import elvemex.ConversationManager;
import elvemex.Conversation;
import elvemex.FamilyGroupApi;
import elvemex.GameListDialog;
import elvemex.GroupInfo;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.MenuClickListener;
import elvemex.MikeListDialog;
import elvemex.PreferenceStore;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.SeatInfo;
import elvemex.ShareContent;
import elvemex.ShareDialog;
import elvemex.ShareDialog2;
import elvemex.ShareDispatcher;
import elvemex.ShareRoomDialog;
import elvemex.ShareUrlApi;
import elvemex.StringHelper;
import elvemex.ToastUtils;

public class RoomNavBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Cast from the view's context in initViews, so this view must be created with an Activity
     * context or construction fails.
     */
    protected Activity activity;
    protected RelativeLayout inviteContainer;
    protected ImageView manageButton;
    protected ImageView extraButton;
    protected FrameLayout exitButton;
    protected RelativeLayout settingContainer;
    protected ImageView speakerButton;
    protected ImageView shareButton;
    protected ImageView voiceGameButton;
    protected TextView unreadCountView;
    protected ImageView moreButton;
    private MenuClickListener menuClickListener;
    private String roomId;
    private MikeListDialog roomSettingDialog;
    /**
     * Copied from the room in setNavBarData; updateInviteButton and getMaterialId read it to tell
     * sub-types 1 and 2 apart.
     */
    protected int subLiveType;
    /**
     * Set by the family-group confirm handler and read by the cancel listener, so a close event is
     * logged only when the dialog ends without a confirm; every cancel resets it to false.
     */
    private boolean shareConfirmed;
    private LiveRoomInfo roomInfo;
    /**
     * Held in a field so the same instance that was added can later be passed to
     * removeUnreadListener.
     */
    private ConversationManager.UnreadListener unreadListener = new ConversationManager.UnreadListener() {
        @Override
        public void onUnreadChanged(long totalUnread) {
            setUnreadCount(totalUnread);
        }
    };

    public RoomNavBarView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        activity = (Activity) this.getContext();
        inflate(getContext(), R.layout.nb, this);
        // With clipping off, children can draw outside their own bounds and this layout's padding.
        setClipChildren(false);
        setClipToPadding(false);
        inviteContainer = findViewById(R.id.a3_);
        manageButton = findViewById(R.id.t7);
        extraButton = findViewById(R.id.qs);
        exitButton = findViewById(R.id.hy);
        settingContainer = findViewById(R.id.a58);
        speakerButton = findViewById(R.id.rp);
        shareButton = findViewById(R.id.ta);
        voiceGameButton = findViewById(R.id.qi);
        unreadCountView = findViewById(R.id.em);
        moreButton = findViewById(R.id.nv);
        // Every clickable control shares this view as its listener, and onClick tells them apart
        // by view id; extraButton and unreadCountView get no listener.
        inviteContainer.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        voiceGameButton.setOnClickListener(this);
    }

    public void setNavBarData(String roomId) {
        // An unknown room id returns early, leaving fields and buttons as they were and
        // registering no listener.
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo == null) {
            return;
        }
        this.roomId = roomInfo.getId();
        this.roomInfo = roomInfo;
        subLiveType = roomInfo.getSubLiveType();
        updateShareButton();
        updateManageButton();
        updateSpeakerButton();
        updateInviteButton();
        // Builds a key such as "1_2" (live type 1, sub-type 2), which updateVoiceEntry looks for
        // in the stored game switch.
        updateVoiceEntry(roomInfo.getLiveType() + "_" + subLiveType);
        ActivityLogger2.logShow("100000030", getMaterialId());
        settingContainer.setVisibility(View.VISIBLE);
        // Adds the listener on every call, so it must be paired with unregisterUnreadListener. The
        // current total is applied at once so the badge is correct before any change is reported.
        ConversationManager.getInstance().addUnreadListener(unreadListener);
        setUnreadCount(ConversationManager.getInstance().getTotalUnread());
        ActivityLogger2.logShow("100000275", getMaterialId());
        ActivityLogger2.logShow("100000309", getMaterialId());
    }

    private void updateVoiceEntry(String liveType) {
        boolean show = false;
        // Scene-type-7 rooms never show the voice game entry, whatever the stored switch holds.
        if (LiveRoomManager.getInstance().isSceneType7(roomId)) {
            voiceGameButton.setVisibility(View.GONE);
            return;
        }
        // An empty or missing switch value hides the button. "0" shows it in every room. Any other
        // value shows it when the stored string contains the key, using a plain substring test on
        // the whole string.
        String gameList = PreferenceStore.getString("polling_voice_room_game_switch", "");
        if (!StringHelper.isEmptyOrNull(gameList)) {
            if (gameList.contains(liveType) || TextUtils.equals("0", gameList)) {
                show = true;
            }
        }
        if (show) {
            voiceGameButton.setVisibility(View.VISIBLE);
            ActivityLogger2.logShow("100000412", getMaterialId());
        } else {
            voiceGameButton.setVisibility(View.GONE);
        }
    }

    public void updateManageButton() {
        if (roomInfo == null) return;
        // Shown when the room role is "40", the user is a room member, or the user's account id
        // matches either the room's account id or its owner's account id.
        boolean isHide = TextUtils.equals("40", roomInfo.getRole());
        boolean isManager = LiveRoomManager.getInstance().isRoomMember(roomInfo.getId(), AppParams.getAccid());
        boolean isOwn = TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())
                || TextUtils.equals(AppParams.getAccid(), roomInfo.getOwnerAccid());
        boolean visible = isHide || isManager || isOwn;
        manageButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void updateShareButton() {
        if (roomInfo == null) return;
        // Uses the same tests as updateManageButton except the owner id check, and inverts the
        // result: share shows only when none of the tests hold.
        boolean isHide = TextUtils.equals("40", roomInfo.getRole());
        boolean isManager = LiveRoomManager.getInstance().isRoomMember(roomInfo.getId(), AppParams.getAccid());
        boolean isOwn = TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid());
        boolean visible = isHide || isManager || isOwn;
        shareButton.setVisibility(visible ? GONE : VISIBLE);
    }

    public void refreshAll() {
        updateShareButton();
        updateManageButton();
        updateSpeakerButton();
        updateInviteButton();
    }

    public void updateSpeakerButton() {
        // For special room types the toggle appears only while the current user holds a seat, and
        // its icon follows that seat's isCloseSpeak flag; in all other rooms it is hidden.
        if (LiveRoomManager.getInstance().isSpecialLiveType(roomId)) {
            SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(roomId, AppParams.getAccid());
            if (seatInfo != null) {
                speakerButton.setVisibility(VISIBLE);
                ActivityLogger2.logShow(LiveRoomManager.getInstance().isLiveType3(roomId) ? "100000372" : "100000323", getMaterialId());
                speakerButton.setImageResource(seatInfo.isCloseSpeak() ? R.drawable.ve : R.drawable.vf);
            } else {
                speakerButton.setVisibility(GONE);
            }
        } else {
            speakerButton.setVisibility(GONE);
        }
    }

    public void updateInviteButton() {
        // Only shown for these room types while the current user holds a seat
        moreButton.setVisibility(GONE);
        if ((LiveRoomManager.getInstance().isLiveType1(roomId) && (1 == subLiveType || 2 == subLiveType)) ||
                (LiveRoomManager.getInstance().isLiveType2(roomId)) || LiveRoomManager.getInstance().isLiveType3(roomId)) {
            SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(roomId, AppParams.getAccid());
            if (seatInfo != null) {
                moreButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Gives the material id sent with every logged event. Type-2 rooms give "3" and type-3 rooms
     * give "4"; other rooms give "1" or "2" from subLiveType. For example, a plain room with
     * sub-type 5 yields an empty string. The result depends on roomId and subLiveType being set by
     * setNavBarData.
     */
    private String getMaterialId() {
        String type = "";
        if (LiveRoomManager.getInstance().isLiveType2(roomId)) {
            type = "3";
        } else if (LiveRoomManager.getInstance().isLiveType3(roomId)) {
            type = "4";
        } else {
            if (1 == subLiveType) {
                type = "1";
            } else if (2 == subLiveType) {
                type = "2";
            }
        }

        return type;
    }

    public void unregisterUnreadListener() {
        ConversationManager.getInstance().removeUnreadListener(unreadListener);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while ClickGuard.isAllowed() returns false.
        if (!ClickGuard.isAllowed()) {
            return;
        }

        switch (v.getId()) {
            case R.id.a3_:
                if (menuClickListener != null) {
                    menuClickListener.onInviteClick();
                }
                break;
            case R.id.t7:
                if (menuClickListener != null) {
                    menuClickListener.onManageClick();
                }
                break;
            case R.id.rp:
                // The seat is looked up at click time rather than cached, so a user who has left
                // the seat since the last refresh triggers no call; the seat's current
                // isCloseSpeak value is passed to setMikeState.
                SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(roomId, AppParams.getAccid());
                if (seatInfo != null) {
                    RoomApi.setMikeState(roomId, seatInfo.getId(), seatInfo.isCloseSpeak());
                    ActivityLogger2.logClick(LiveRoomManager.getInstance().isLiveType3(roomId) ? "100000372" : "100000323", getMaterialId());
                }
                break;
            case R.id.ta:
                onShareClick();
                break;
            case R.id.hy:
                if (menuClickListener != null) {
                    menuClickListener.onExitClick();
                }
                ActivityLogger2.logClick("100000030", getMaterialId());
                break;
            case R.id.a58:
                // The settings dialog is created once per view, for the roomId at that moment, and
                // reused afterwards; the isShowing check stops a repeated tap from showing it a
                // second time.
                if (roomSettingDialog == null) {
                    roomSettingDialog = new MikeListDialog(getContext(), roomId);
                }

                if (!roomSettingDialog.isShowing()) {
                    roomSettingDialog.showDialog();
                }
                ActivityLogger2.logClick("100000309", getMaterialId());
                break;
            case R.id.nv:
                if (menuClickListener != null) {
                    menuClickListener.onMoreClick();
                }
                break;
            case R.id.qi:
                GameListDialog.show(getContext(), roomId);
                ActivityLogger2.logClick("100000412", getMaterialId());
                break;
            default:
        }

    }

    public void onShareClick() {
        if (roomInfo == null) return;

        // Special rooms share into the family group after an asynchronous group lookup; all other
        // rooms go straight to the channel picker.
        boolean isProc = LiveRoomManager.getInstance().isSpecialLiveType(roomInfo.getId());
        if (isProc) { //特殊房间，家族PK,CP，K歌
            FamilyGroupApi.getGroupBaseInfo("1", roomInfo.getFamilyGroupId(), new ResultCallback2<GroupInfo>() {
                @Override
                public void onSuccess(final GroupInfo groupInfo) {
                    // A null group produces no dialog and no message; a toast appears only from
                    // onFailure, and only when it carries text.
                    if (groupInfo != null) {
                        ShareDialog shareDialog = new ShareDialog(getContext());
                        if (LiveRoomManager.getInstance().isLiveType3(roomInfo.getId())) {
                            shareDialog.setTitle("CP小屋分享");
                        } else if (LiveRoomManager.getInstance().isFamilyPkType(roomInfo.getId())) {
                            shareDialog.setTitle("家族PK分享");
                        } else if (LiveRoomManager.getInstance().isSceneType7(roomInfo.getId())) {
                            shareDialog.setTitle("K歌小屋分享");
                        } else {
                            shareDialog.setTitle("开黑小屋分享");
                        }
                        shareDialog.setTitleColor(0xFFCEDEFF);
                        shareDialog.setContent("确认将房间分享到家族群?");
                        shareDialog.setContentColor(0xFF767E9E);
                        shareDialog.setContentSize(16.0F);
                        shareDialog.setCancelButton("取消", 0xFF747C9C);
                        shareDialog.setConfirmButton("确定", 0xFFD0E0FF);
                        shareDialog.setConfirmListener(new ShareDialog.ShareConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                shareConfirmed = true;
                                // Builds a group conversation from the fetched group data and
                                // sends the room into it. The share type number is chosen by
                                // checking the room kind in the same order used for the title.
                                Conversation conversation = new Conversation();
                                conversation.setGroup(true);
                                conversation.setId(groupInfo.getGroupId());
                                conversation.setTitle(groupInfo.getGroupName());
                                conversation.setGroupType(groupInfo.getGroupType());
                                List<Object> list = new ArrayList<>();
                                list.add(groupInfo.getGroupCover());
                                conversation.setIconUrlList(list);

                                //执行分享
                                if (LiveRoomManager.getInstance().isLiveType3(roomInfo.getId())) {
                                    ShareRoomDialog.sendShare(3, conversation, roomInfo);
                                    ActivityLogger2.logClick("100000371");
                                } else if (LiveRoomManager.getInstance().isFamilyPkType(roomInfo.getId())) {
                                    ShareRoomDialog.sendShare(4, conversation, roomInfo);
                                } else if (LiveRoomManager.getInstance().isSceneType7(roomInfo.getId())) {
                                    // Scene-type-7 rooms use 6 for live type "2", 7 for "3", and 0
                                    // for any other live type.
                                    int shareType = 0;
                                    String liveType = roomInfo.getLiveType();
                                    if (TextUtils.equals("2", liveType)) {
                                        shareType = 6;
                                    } else if (TextUtils.equals("3", liveType)) {
                                        shareType = 7;
                                    }
                                    ShareRoomDialog.sendShare(shareType, conversation, roomInfo);
                                } else {
                                    ShareRoomDialog.sendShare(2, conversation, roomInfo);
                                    ActivityLogger2.logClick("100000304");
                                }
                                dialog.dismiss();
                            }
                        });
                        shareDialog.setCancelListener(new ShareDialog.ShareCancelListener() {
                            @Override
                            public void onCancel() {
                                if (!shareConfirmed) {
                                    ActivityLogger2.logClose(LiveRoomManager.getInstance().isLiveType3(roomInfo.getId()) ? "100000371" : "100000304");
                                }
                                shareConfirmed = false;
                            }
                        });
                        shareDialog.show();
                        ActivityLogger2.logShow(LiveRoomManager.getInstance().isLiveType3(roomInfo.getId()) ? "100000371" : "100000304", getMaterialId());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (!StringHelper.isEmptyOrNull(errorMsg)) {
                        ToastUtils.showToast(errorMsg);
                    }
                }
            });
        } else {
            showShareChannels();
        }

        // Logged as soon as the tap is handled, before the group lookup or picker returns, so it
        // counts taps and not completed shares.
        ActivityLogger2.logClick("100000275", getMaterialId());
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Caps the badge text: a count of 150 shows "99+" and 7 shows "7". Only a count of exactly
     * zero hides the badge.
     */
    private void setUnreadCount(long count) {
        if (count > 99) {
            unreadCountView.setText("99+");
        } else {
            unreadCountView.setText(count + "");
        }

        if (count == 0) {
            unreadCountView.setVisibility(GONE);
        } else {
            unreadCountView.setVisibility(VISIBLE);
        }
    }

    private void showShareChannels() {
        ShareDialog2 shareDialog = new ShareDialog2(activity);
        // The callback is attached right after show; each channel the user picks starts
        // requestShareUrl for that channel.
        shareDialog.show(roomInfo);
        shareDialog.setCallback(new ShareDialog2.ShareCallback() {
            @Override
            public void onShare(String channel) {
                requestShareUrl(channel);
            }
        });
    }

    /**
     * 获取分享url
     */
    private void requestShareUrl(final String channel) {
        // A failed fetch leads to no share and shows no message.
        ShareUrlApi.fetchShareUrl(channel, roomInfo, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String url) {
                sendShare(url, channel);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 分享信息
     */
    private void sendShare(String url, String channel) {
        // The title starts as the room name and becomes the boy room name when the account's sex
        // is "1". For the two channels checked below it is replaced by a fixed string resource,
        // which overrides the sex rule. An empty cover falls back to the account's head image.
        ShareContent shareContent = new ShareContent();
        String title = roomInfo.getName();
        String imageUrl = roomInfo.getCover();
        String sex = AccountManager.getInstance(activity).getSex();
        if (TextUtils.equals("1", sex)) {
            title = roomInfo.getBoyRoomName();
        }
        if (TextUtils.equals("weChatZone", channel) || TextUtils.equals("link", channel)) {
            title = ResourceUtils.getString2(R.string.rl);
        }

        shareContent.setTitle(title);
        shareContent.setUrl(url);
        shareContent.setImageUrl(TextUtils.isEmpty(imageUrl) ? AccountManager.getInstance(activity).getHeadImg() : imageUrl);
        ShareDispatcher.shareToPlatform(channel, shareContent);
    }
}
