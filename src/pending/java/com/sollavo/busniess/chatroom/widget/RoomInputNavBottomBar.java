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

import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.user.CurrentUser;
import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.common.data.config.ConfigStore;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.stat.StatReporter;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.business.share.ShareContent;
import com.sollavo.busniess.chatroom.helper.ConversationLauncher;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.dialog.BottomMenuDialog;
import com.sollavo.busniess.chatroom.dialog.ChatMessageDialog;
import com.sollavo.busniess.chatroom.dialog.GameLauncher;
import com.sollavo.busniess.chatroom.listener.BottomBarMenuListener;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.family.bean.FamilyGroupInfo;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.im.conversation.bean.ConversationInfo;
import com.sollavo.busniess.im.conversation.ConversationManager;
import com.sollavo.busniess.im.msgoption.MemberPickerDialog;
import com.sollavo.busniess.im.quickmsgdrag.ShareSender;
import com.sollavo.busniess.im.roomshare.RoomShareApi;
import com.sollavo.lib.common.util.NetworkUtils;
import com.sollavo.lib.common.util.StringUtil;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class RoomInputNavBottomBar extends LinearLayout implements View.OnClickListener {
    protected Activity activity;
    protected RelativeLayout inputLayout;
    protected ImageView settingButton;
    protected ImageView giftButton;
    protected FrameLayout flGift;
    protected ImageView shareButton;
    protected ImageView micButton;
    protected ImageView gameButton;
    protected ImageView emojiButton;
    private String roomId;
    private ChatMessageDialog msgDialog;
    private BottomBarMenuListener menuListener;
    protected RelativeLayout msgLayout;
    protected TextView unreadBadge;
    private LiveInfo liveInfo;
    private boolean groupInvited;
    protected int subLiveType;

    public RoomInputNavBottomBar(Context context) {
        super(context);
        initView();
    }

    public RoomInputNavBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomInputNavBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.room_input_nav_bar, this);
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
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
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
        updateGameButton(liveInfo.getLiveType() + "" + subLiveType);
        StatReporter.reportExposure("", getMaterialId());
        msgLayout.setVisibility(VISIBLE);
        ConversationManager.getInstance().addUnreadListener(unreadListener);
        setUnreadCount(ConversationManager.getInstance().getUnreadCount());
        StatReporter.reportExposure("", getMaterialId());
        StatReporter.reportExposure("", getMaterialId());
    }

    private void updateGameButton(String liveTypeKey) {
        if (LiveRoomManager.getInstance().isGameRoom(this.roomId)) {
            this.gameButton.setVisibility(GONE);
            return;
        }
        boolean showGame = false;
        String config = ConfigStore.getConfig("", "");
        if (!StringUtil.isEmpty(config) && (config.contains(liveTypeKey) || TextUtils.equals("", config))) {
            showGame = true;
        }
        if (showGame) {
            this.gameButton.setVisibility(VISIBLE);
            StatReporter.reportExposure("", getMaterialId());
            return;
        }
        this.gameButton.setVisibility(GONE);
    }

    public void updateSettingButton() {
        if (this.liveInfo == null) {
            return;
        }
        boolean isEmpty = TextUtils.equals("", this.liveInfo.getRole());
        boolean isManager = LiveRoomManager.getInstance().isManager(this.liveInfo.getId(), CurrentUser.getAccid());
        boolean isOwner = TextUtils.equals(CurrentUser.getAccid(), this.liveInfo.getAccid()) || TextUtils.equals(CurrentUser.getAccid(), this.liveInfo.getOwnerAccid());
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
        boolean isManager = LiveRoomManager.getInstance().isManager(this.liveInfo.getId(), CurrentUser.getAccid());
        this.shareButton.setVisibility(isEmpty || isManager || TextUtils.equals(CurrentUser.getAccid(), this.liveInfo.getAccid()) ? 8 : 0);
    }

    public void refresh() {
        updateShareButton();
        updateSettingButton();
        updateMicButton();
        updateEmojiButton();
    }

    public void updateMicButton() {
        if (!LiveRoomManager.getInstance().isVoiceRoom(this.roomId)) {
            this.micButton.setVisibility(View.GONE);
            return;
        }
        Seat seat = LiveRoomManager.getInstance().getSeat(this.roomId, CurrentUser.getAccid());
        if (null == seat) {
            this.micButton.setVisibility(View.GONE);
            return;
        }
        this.micButton.setVisibility(View.VISIBLE);
        StatReporter.reportExposure(LiveRoomManager.getInstance().isFaceRoom(this.roomId) ? "" : "", getMaterialId());
        if (seat.isCloseSpeak()) {
            this.micButton.setImageResource(R.drawable.ic_room_mike_off);
        } else {
            this.micButton.setImageResource(R.drawable.ic_room_mike_on);
        }
    }

    public void updateEmojiButton() {
        this.emojiButton.setVisibility(View.GONE);
        // Emoji is only offered in these room types, and only to users sitting on a seat
        if ((LiveRoomManager.getInstance().isPartyRoom(this.roomId) && (1 == this.subLiveType || 2 == this.subLiveType)) || LiveRoomManager.getInstance().isPersonalRoom(this.roomId) || LiveRoomManager.getInstance().isFaceRoom(this.roomId)) {
            if (null != LiveRoomManager.getInstance().getSeat(this.roomId, CurrentUser.getAccid())) {
                this.emojiButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private String getMaterialId() {
        if (LiveRoomManager.getInstance().isPersonalRoom(this.roomId)) {
            return "";
        }
        if (LiveRoomManager.getInstance().isFaceRoom(this.roomId)) {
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

    private ConversationManager.UnreadCountListener unreadListener = new ConversationManager.UnreadCountListener() {
        @Override
        public void onUnreadCountChanged(long count) {
            setUnreadCount(count);
        }
    };

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        switch (v.getId()) {
            case R.id.fl_gift:
                if (menuListener != null) {
                    menuListener.onGiftClicked();
                }
                StatReporter.reportClick("", getMaterialId());
                break;
            case R.id.ivEmoji:
                if (menuListener != null) {
                    menuListener.onEmojiClicked();
                }
                break;
            case R.id.iv_game:
                GameLauncher.launch(getContext(), roomId);
                StatReporter.reportClick("", getMaterialId());
                break;
            case R.id.iv_mike:
                Seat seat = LiveRoomManager.getInstance().getSeat(roomId, CurrentUser.getAccid());
                if (null != seat) {
                    ChatRoomApi.setSeatMute(roomId, seat.getId(), seat.isCloseSpeak());
                    StatReporter.reportClick(LiveRoomManager.getInstance().isFaceRoom(roomId) ? "" : "", getMaterialId());
                }
                break;
            case R.id.iv_setting:
                if (menuListener != null) {
                    menuListener.onSettingClicked();
                }
                break;
            case R.id.iv_share:
                onShareClicked();
                break;
            case R.id.rlInput:
                if (menuListener != null) {
                    menuListener.onInputClicked();
                }
                break;
            case R.id.rl_msg:
                if (null == msgDialog) {
                    msgDialog = new ChatMessageDialog(getContext(), roomId);
                }
                if (!msgDialog.isShowing()) {
                    msgDialog.showDialog();
                }
                StatReporter.reportClick("", getMaterialId());
                break;
        }
    }

    public void onShareClicked() {
        if (liveInfo == null) {
            return;
        }

        if (LiveRoomManager.getInstance().isVoiceRoom(liveInfo.getId())) {
            FamilyApi.getFamilyGroupInfo("", liveInfo.getFamilyGroupId(), new ResultCallback<FamilyGroupInfo>() {
                @Override
                public void onSuccess(FamilyGroupInfo result) {
                    if (null == result) {
                        return;
                    }

                    BottomMenuDialog groupDialog = new BottomMenuDialog(getContext());
                    if (LiveRoomManager.getInstance().isFaceRoom(liveInfo.getId())) {
                        groupDialog.setTitle("");
                    } else if (LiveRoomManager.getInstance().isTalkRoom(liveInfo.getId())) {
                        groupDialog.setTitle("");
                    } else if (LiveRoomManager.getInstance().isGameRoom(liveInfo.getId())) {
                        groupDialog.setTitle("");
                    } else {
                        groupDialog.setTitle("");
                    }
                    groupDialog.setTitleColor(0xffcedeff);
                    groupDialog.setMessage("");
                    groupDialog.setMessageColor(0xff767e9e);
                    groupDialog.setTitleSize(16.0F);
                    groupDialog.setConfirmButton("", 0xff747c9c);
                    groupDialog.setCancelButton("", 0xffd0e0ff);
                    groupDialog.setOnConfirmListener(new BottomMenuDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            groupInvited = true;
                            ConversationInfo conversationInfo = new ConversationInfo();
                            conversationInfo.setGroup(true);
                            conversationInfo.setId(result.getGroupId());
                            conversationInfo.setTitle(result.getGroupName());
                            conversationInfo.setGroupType(result.getGroupType());
                            List<Object> objectList = new ArrayList<>();
                            objectList.add(result.getGroupCover());
                            conversationInfo.setIconUrlList(objectList);
                            if (LiveRoomManager.getInstance().isFaceRoom(liveInfo.getId())) {
                                ConversationLauncher.launch(3, conversationInfo, liveInfo);
                                StatReporter.reportEvent("");
                            } else if (LiveRoomManager.getInstance().isTalkRoom(liveInfo.getId())) {
                                ConversationLauncher.launch(4, conversationInfo, liveInfo);
                            } else if (LiveRoomManager.getInstance().isGameRoom(liveInfo.getId())) {
                                int convType = 0;
                                String liveType = liveInfo.getLiveType();
                                if (TextUtils.equals("", liveType)) {
                                    convType = 6;
                                } else if (TextUtils.equals("", liveType)) {
                                    convType = 7;
                                }
                                ConversationLauncher.launch(convType, conversationInfo, liveInfo);
                            } else {
                                ConversationLauncher.launch(2, conversationInfo, liveInfo);
                                StatReporter.reportEvent("");
                            }
                            dialog.dismiss();
                        }
                    });
                    groupDialog.setOnCancelListener(new BottomMenuDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            if (!groupInvited) {
                                StatReporter.reportCancel(LiveRoomManager.getInstance().isFaceRoom(liveInfo.getId()) ? "" : "");
                            }
                            groupInvited = false;
                        }
                    });
                    groupDialog.show();
                    StatReporter.reportExposure(LiveRoomManager.getInstance().isFaceRoom(liveInfo.getId()) ? "" : "", getMaterialId());
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (!StringUtil.isEmpty(errMsg)) {
                        LogUtil.logMessage(errMsg);
                    }
                }
            });
        } else {
            showMemberPicker();
        }
        StatReporter.reportClick("", getMaterialId());
    }

    public void setMenuClickListener(BottomBarMenuListener listener) {
        menuListener = listener;
    }

    private void setUnreadCount(long count) {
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
        MemberPickerDialog memberPickerDialog = new MemberPickerDialog(activity);
        memberPickerDialog.setLiveInfo(liveInfo);
        memberPickerDialog.setOnMemberSelectedListener(new MemberPickerDialog.OnMemberSelectedListener() {
            @Override
            public void onMemberSelected(@Nullable String id) {
                shareToIm(id);
            }
        });
    }

    private void shareToIm(String id) {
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
        String roomTitle = TextUtils.equals("", AccountManager.getInstance(activity).getGender()) ? liveInfo.getBoyRoomName() : title;
        shareContent.setTitle(TextUtils.equals("", sessionId) || TextUtils.equals("", sessionId) ? ResourceUtils.getString(R.string.share_title) : roomTitle);
        shareContent.setWebpageUrl(webpageUrl);
        shareContent.setExtra(TextUtils.isEmpty(url) ? AccountManager.getInstance(activity).getAvatarUrl() : url);
        ShareSender.send(sessionId, shareContent);
    }
}
