/*
 * A chat room's bottom toolbar: it inflates the nav bar layout and sends every button's click
 * through one onClick switch. It shows or hides buttons from the room's LiveRoomInfo held by
 * LiveRoomManager. setNavBarData must run first: it stores roomId, liveInfo and subLiveType, which
 * every update method, getMaterialId and the click handlers read. It also registers an unread
 * listener that unregisterUnreadListener later removes. refresh reruns the visibility rules when
 * role or seat state changes. Clicks go to a BottomBarMenuListener or open dialogs, and sharing
 * goes either to a family-group invite or to a member picker that ends in a platform share.
 */
package com.sollavo.busniess.chatroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.fragment.app.FragmentActivity;

import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.busniess.im.roomshare.RoomShareApi;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.AppParams;
import elvemex.BottomBarMenuListener;
import elvemex.Conversation;
import elvemex.ConversationManager;
import elvemex.FamilyGroupApi;
import elvemex.GameListDialog;
import elvemex.GroupInfo;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.MikeListDialog;
import elvemex.OrderDialog;
import elvemex.PreferenceStore;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.SeatInfo;
import elvemex.ShareContent;
import elvemex.ShareDialog;
import elvemex.ShareDialog2;
import elvemex.ShareHelper;
import elvemex.ShareRoomDialog;
import elvemex.StringHelper;

public class RoomBottomBar extends LinearLayout implements View.OnClickListener {
    protected Activity activity;
    protected RelativeLayout inputLayout;
    protected ImageView settingButton;
    protected ImageView giftButton;
    protected FrameLayout flGift;
    protected ImageView shareButton;
    protected ImageView micButton;
    protected ImageView gameButton;
    protected ImageView emojiButton;
    /**
     * Null until setNavBarData finds the room, so until then the update methods and getMaterialId
     * query LiveRoomManager with a null id.
     */
    private String roomId;
    /**
     * Built on the first message-area click and reused afterwards, keeping the roomId it was
     * created with.
     */
    private MikeListDialog msgDialog;
    private BottomBarMenuListener menuListener;
    protected RelativeLayout msgLayout;
    protected TextView unreadBadge;
    /**
     * Null until setNavBarData succeeds; updateSettingButton, updateShareButton and onShareClicked
     * return early while it is null.
     */
    private LiveRoomInfo liveInfo;
    /**
     * Set when the group-share dialog's confirm runs, read and cleared by its dismiss listener so
     * a confirmed share is not also logged as a close.
     */
    private boolean groupInvited;
    protected int subLiveType;

    public RoomBottomBar(Context context) {
        super(context);
        initView();
    }

    public RoomBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException here.
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.room_input_nav_bar, this);
        // With clipping off on this layout and its padding, children such as the gift frame can
        // draw past the bar's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        inputLayout = findViewById(R.id.rlInput);
        settingButton = findViewById(R.id.iv_setting);
        giftButton = findViewById(R.id.iv_gift);
        flGift = findViewById(R.id.fl_gift);
        msgLayout = findViewById(R.id.rl_msg);
        micButton = findViewById(R.id.iv_mike);
        shareButton = findViewById(R.id.iv_share);
        gameButton = findViewById(R.id.iv_game);
        unreadBadge = findViewById(R.id.conversation_unread);
        emojiButton = findViewById(R.id.ivEmoji);
        // Every clickable child shares this view as its listener, and onClick dispatches on the
        // view id.
        inputLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        flGift.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
    }

    public void setNavBarData(String roomId) {
        LiveRoomInfo liveInfo = LiveRoomManager.getInstance().getRoom(roomId);
        // For an unknown room nothing is changed, so the bar keeps whatever state it had before.
        if (null == liveInfo) {
            return;
        }
        this.roomId = liveInfo.getId();
        this.liveInfo = liveInfo;
        subLiveType = liveInfo.getSubLiveType();
        updateShareButton();
        updateSettingButton();
        updateMicButton();
        updateEmojiButton();
        // The key joins the live type string and the sub type: live type "3" with sub type 1 gives
        // "31", which updateGameButton looks for inside the stored config.
        updateGameButton(liveInfo.getLiveType() + "" + subLiveType);
        ActivityLogger2.logShow("", getMaterialId());
        msgLayout.setVisibility(VISIBLE);
        // Pair this with unregisterUnreadListener when the room view goes away, since the
        // anonymous listener holds a reference to this view.
        ConversationManager.getInstance().addUnreadListener(unreadListener);
        // Seeds the badge with the current total so it is right before the first change event
        // arrives.
        setUnreadCount(ConversationManager.getInstance().getTotalUnread());
        ActivityLogger2.logShow("", getMaterialId());
        ActivityLogger2.logShow("", getMaterialId());
    }

    private void updateGameButton(String liveTypeKey) {
        // Scene type 7 rooms never show the game button, whatever the stored config says.
        if (LiveRoomManager.getInstance().isSceneType7(this.roomId)) {
            this.gameButton.setVisibility(GONE);
            return;
        }
        boolean showGame = false;
        String config = PreferenceStore.getString("", "");
        // The config is matched by substring, so any config text that contains the key turns the
        // button on, and an empty or null config always leaves it hidden.
        if (!StringHelper.isEmptyOrNull(config) && (config.contains(liveTypeKey) || TextUtils.equals("", config))) {
            showGame = true;
        }
        if (showGame) {
            this.gameButton.setVisibility(VISIBLE);
            ActivityLogger2.logShow("", getMaterialId());
            return;
        }
        this.gameButton.setVisibility(GONE);
    }

    public void updateSettingButton() {
        // Does nothing before setNavBarData has stored a room.
        if (this.liveInfo == null) {
            return;
        }
        boolean isEmpty = TextUtils.equals("", this.liveInfo.getRole());
        boolean isManager = LiveRoomManager.getInstance().isRoleAdmin(this.liveInfo.getId());
        boolean isOwner = TextUtils.equals(AppParams.getAccid(), this.liveInfo.getAccid()) || TextUtils.equals(AppParams.getAccid(), this.liveInfo.getOwnerAccid());
        // 8 and 0 are View.GONE and View.VISIBLE: the button shows when the role check passes, the
        // user is a room admin, or the current account is the room's accid or owner accid.
        int visibility = 8;
        if (isEmpty || isManager || isOwner) {
            visibility = 0;
        }
        this.settingButton.setVisibility(visibility);
    }

    private void updateShareButton() {
        if (this.liveInfo == null) {
            return;
        }
        boolean isEmpty = TextUtils.equals("", this.liveInfo.getRole());
        boolean isManager = LiveRoomManager.getInstance().isRoleAdmin(this.liveInfo.getId());
        // The share button hides for the role check, a room admin, or the room's own accid, and
        // shows for everyone else; the owner accid is not part of this rule.
        this.shareButton.setVisibility(isEmpty || isManager || TextUtils.equals(AppParams.getAccid(), this.liveInfo.getAccid()) ? View.GONE : View.VISIBLE);
    }

    public void refresh() {
        updateShareButton();
        updateSettingButton();
        updateMicButton();
        updateEmojiButton();
    }

    public void updateMicButton() {
        // Only special live types have a mic button, and only for a user who holds a seat there;
        // everyone else gets GONE.
        if (!LiveRoomManager.getInstance().isSpecialLiveType(this.roomId)) {
            this.micButton.setVisibility(View.GONE);
            return;
        }
        SeatInfo seat = LiveRoomManager.getInstance().getMike(this.roomId, AppParams.getAccid());
        if (null == seat) {
            this.micButton.setVisibility(View.GONE);
            return;
        }
        this.micButton.setVisibility(View.VISIBLE);
        ActivityLogger2.logShow(LiveRoomManager.getInstance().isLiveType3(this.roomId) ? "" : "", getMaterialId());
        // The icon follows the seat's speaking state: ve when speaking is closed, vf otherwise.
        if (seat.isCloseSpeak()) {
            this.micButton.setImageResource(R.drawable.ve);
        } else {
            this.micButton.setImageResource(R.drawable.vf);
        }
    }

    public void updateEmojiButton() {
        // Hiding first means a user who has left a seat loses the button on the next refresh.
        this.emojiButton.setVisibility(View.GONE);
        // Emoji is only offered in these room types, and only to users sitting on a seat
        if ((LiveRoomManager.getInstance().isLiveType1(this.roomId) && (1 == this.subLiveType || 2 == this.subLiveType)) || LiveRoomManager.getInstance().isLiveType2(this.roomId) || LiveRoomManager.getInstance().isLiveType3(this.roomId)) {
            if (null != LiveRoomManager.getInstance().getMike(this.roomId, AppParams.getAccid())) {
                this.emojiButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private String getMaterialId() {
        // The room-type checks come before the sub-type checks, so a type 2 or type 3 room never
        // reaches the subLiveType branches.
        if (LiveRoomManager.getInstance().isLiveType2(this.roomId)) {
            return "";
        }
        if (LiveRoomManager.getInstance().isLiveType3(this.roomId)) {
            return "";
        }
        if (1 == this.subLiveType) {
            return "";
        }
        return 2 == this.subLiveType ? "" : "";
    }

    public void unregisterUnreadListener() {
        ConversationManager.getInstance().removeUnreadListener(this.unreadListener);
    }

    /**
     * Created with the view, so it already exists when setNavBarData registers it and the same
     * instance can be removed later.
     */
    private ConversationManager.UnreadListener unreadListener = new ConversationManager.UnreadListener() {
        @Override
        public void onUnreadChanged(long count) {
            setUnreadCount(count);
        }
    };

    @Override
    public void onClick(View v) {
        // While offline every button click is dropped without any feedback.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        switch (v.getId()) {
            case R.id.fl_gift:
                if (menuListener != null) {
                    menuListener.onGiftClick();
                }
                ActivityLogger2.logClick("", getMaterialId());
                break;
            case R.id.ivEmoji:
                if (menuListener != null) {
                    menuListener.onFaceClick();
                }
                break;
            case R.id.iv_game:
                GameListDialog.show(getContext(), roomId);
                ActivityLogger2.logClick("", getMaterialId());
                break;
            case R.id.iv_mike:
                // Looks up the user's seat again at click time, because the seat may have changed
                // since the icon was drawn.
                SeatInfo seat = LiveRoomManager.getInstance().getMike(roomId, AppParams.getAccid());
                if (null != seat) {
                    // Sends the seat id and its current closed state; the icon changes only when
                    // updateMicButton runs again.
                    RoomApi.setMikeState(roomId, seat.getId(), seat.isCloseSpeak());
                    ActivityLogger2.logClick(LiveRoomManager.getInstance().isLiveType3(roomId) ? "" : "", getMaterialId());
                }
                break;
            case R.id.iv_setting:
                if (menuListener != null) {
                    menuListener.onMoreClick();
                }
                break;
            case R.id.iv_share:
                onShareClicked();
                break;
            case R.id.rlInput:
                if (menuListener != null) {
                    menuListener.onChatClick();
                }
                break;
            case R.id.rl_msg:
                // The dialog is created once and shown only when it is not already open, so
                // repeated taps do not stack dialogs.
                if (null == msgDialog) {
                    msgDialog = new MikeListDialog(getContext(), roomId);
                }
                if (!msgDialog.isShowing()) {
                    msgDialog.showDialog();
                }
                ActivityLogger2.logClick("", getMaterialId());
                break;
        }
    }

    /**
     * Special live types fetch the room's family group (type "1") and offer to post the room into
     * that group chat; all other rooms open the member picker. The click is logged at the end on
     * both paths, before the async request returns.
     */
    public void onShareClicked() {
        if (liveInfo == null) {
            return;
        }

        if (LiveRoomManager.getInstance().isSpecialLiveType(liveInfo.getId())) {
            FamilyGroupApi.getGroupBaseInfo("1", liveInfo.getFamilyGroupId(), new ResultCallback2<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo result) {
                    // A null group result shows nothing.
                    if (null == result) {
                        return;
                    }

                    ShareDialog groupDialog = new ShareDialog(getContext());
                    if (LiveRoomManager.getInstance().isLiveType3(liveInfo.getId())) {
                        groupDialog.setTitle("");
                    } else if (LiveRoomManager.getInstance().isLiveType4(liveInfo.getId())) {
                        groupDialog.setTitle("");
                    } else if (LiveRoomManager.getInstance().isSceneType7(liveInfo.getId())) {
                        groupDialog.setTitle("");
                    } else {
                        groupDialog.setTitle("");
                    }
                    groupDialog.setTitleColor(0xffcedeff);
                    groupDialog.setContent("");
                    groupDialog.setContentColor(0xff767e9e);
                    groupDialog.setContentSize(16.0F);
                    groupDialog.setConfirmText("", 0xff747c9c);
                    groupDialog.setCancelText("", 0xffd0e0ff);
                    groupDialog.setConfirmListener(new ShareDialog.ShareActionListener() {
                        @Override
                        public void onAction(Dialog dialog) {
                            // Set before sending, so the dismiss listener that runs after
                            // dialog.dismiss() sees a confirmed share and skips the close log.
                            groupInvited = true;
                            // Builds a group Conversation from the fetched GroupInfo, with the
                            // cover as its only icon, for ShareRoomDialog.sendShare to post the
                            // room card into.
                            Conversation conversationInfo = new Conversation();
                            conversationInfo.setGroup(true);
                            conversationInfo.setId(result.getGroupId());
                            conversationInfo.setTitle(result.getGroupName());
                            conversationInfo.setGroupType(result.getGroupType());
                            List<Object> objectList = new ArrayList<>();
                            objectList.add(result.getGroupCover());
                            conversationInfo.setIconUrlList(objectList);
                            if (LiveRoomManager.getInstance().isLiveType3(liveInfo.getId())) {
                                ShareRoomDialog.sendShare(3, conversationInfo, liveInfo);
                                ActivityLogger2.logClick("");
                            } else if (LiveRoomManager.getInstance().isLiveType4(liveInfo.getId())) {
                                ShareRoomDialog.sendShare(4, conversationInfo, liveInfo);
                            } else if (LiveRoomManager.getInstance().isSceneType7(liveInfo.getId())) {
                                // convType stays 0 unless the live type equals one of the two
                                // checked values, which give 6 or 7.
                                int convType = 0;
                                String liveType = liveInfo.getLiveType();
                                if (TextUtils.equals("", liveType)) {
                                    convType = 6;
                                } else if (TextUtils.equals("", liveType)) {
                                    convType = 7;
                                }
                                ShareRoomDialog.sendShare(convType, conversationInfo, liveInfo);
                            } else {
                                ShareRoomDialog.sendShare(2, conversationInfo, liveInfo);
                                ActivityLogger2.logClick("");
                            }
                            dialog.dismiss();
                        }
                    });
                    groupDialog.setDismissListener(new ShareDialog.ShareCancelListener() {
                        @Override
                        public void onDismiss() {
                            if (!groupInvited) {
                                ActivityLogger2.logClose(LiveRoomManager.getInstance().isLiveType3(liveInfo.getId()) ? "" : "");
                            }
                            // Cleared on every dismiss so the next dialog starts without a
                            // leftover confirm.
                            groupInvited = false;
                        }
                    });
                    groupDialog.show();
                    ActivityLogger2.logShow(LiveRoomManager.getInstance().isLiveType3(liveInfo.getId()) ? "" : "", getMaterialId());
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // A failed group lookup is only logged; the user sees no dialog and no
                    // message.
                    if (!StringHelper.isEmptyOrNull(errMsg)) {
                        LogUtil.logMessage(errMsg);
                    }
                }
            });
        } else {
            showMemberPicker();
        }
        ActivityLogger2.logClick("", getMaterialId());
    }

    /**
     * Until a listener is set, gift, emoji, setting and chat clicks do nothing beyond their
     * logging.
     */
    public void setMenuClickListener(BottomBarMenuListener listener) {
        menuListener = listener;
    }

    /**
     * Music in a room is sung through the song list, so the panel is the song order dialog.
     */
    public void showMusicPanel() {
        // OrderDialog needs a FragmentActivity; for any other context this does nothing. It opens
        // with an empty list.
        if (getContext() instanceof FragmentActivity) {
            new OrderDialog((FragmentActivity) getContext()).showOrder(roomId, new ArrayList<>());
        }
    }

    private void setUnreadCount(long count) {
        // Counts over 99 show fixed overflow text, zero hides the badge, and anything else is
        // shown as the number: 5 shows "5", 120 shows the overflow text.
        if (count > 99) {
            unreadBadge.setText("");
        } else {
            unreadBadge.setText(count + "");
        }
        if (count == 0) {
            unreadBadge.setVisibility(GONE);
        } else {
            unreadBadge.setVisibility(VISIBLE);
        }
    }

    private void showMemberPicker() {
        // The callback is attached after show, and a chosen target id goes on to shareToIm.
        ShareDialog2 memberPickerDialog = new ShareDialog2(activity);
        memberPickerDialog.show(liveInfo);
        memberPickerDialog.setCallback(new ShareDialog2.ShareCallback() {
            @Override
            public void onShare(@Nullable String id) {
                shareToIm(id);
            }
        });
    }

    private void shareToIm(String id) {
        // The server returns the webpage link for the share; a failure is ignored and nothing is
        // shown.
        RoomShareApi.requestRoomShare(id, liveInfo, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                shareRoom(result, id);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    private void shareRoom(String webpageUrl, String sessionId) {
        ShareContent shareContent = new ShareContent();
        final String title = liveInfo.getName();
        final String url = liveInfo.getCover();
        // The title depends on the account's sex: one value uses the room's boy room name,
        // anything else uses the room name.
        String roomTitle = TextUtils.equals("", AccountManager.getInstance(activity).getSex()) ? liveInfo.getBoyRoomName() : title;
        // When the session id equals either checked value, the generic share_title string replaces
        // the room title.
        shareContent.setTitle(TextUtils.equals("", sessionId) || TextUtils.equals("", sessionId) ? ResourceUtils.getString2(R.string.share_title) : roomTitle);
        shareContent.setUrl(webpageUrl);
        // The extra is the room cover, falling back to the account's head image when the cover is
        // empty.
        shareContent.setExtra(TextUtils.isEmpty(url) ? AccountManager.getInstance(activity).getHeadImg() : url);
        ShareHelper.shareToPlatform(sessionId, shareContent);
    }
}
