/*
 * Custom title bar for a live room that inflates its own layout and binds an avatar, a title, a
 * room id, and edit and exit buttons. setTitleData looks up the room's LiveInfo through the
 * LiveRoomManager singleton and sets the exit icon, the id text, the avatar, the title and the
 * edit button's visibility. It then hands the info to the overridable setRoomTitleData hook.
 * Clicks on the two buttons go to the TitleBarMenuListener set through setMenuClickListener.
 * updateTitle relies on the roomId stored by setTitleData, so setTitleData should run first.
 */
package com.sollavo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svglibrary.R;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.user.CurrentUser;
import com.sollavo.business.stat.StatReporter;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.listener.TitleBarMenuListener;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;

public class RoomTitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Filled by casting getContext() in initView, so building this view with a context that is not
     * an Activity throws ClassCastException.
     */
    protected Activity activity;
    protected ImageView avatarView;
    protected TextView titleView;
    protected ImageView editButton;
    protected ImageView exitButton;
    protected TextView roomIdView;
    protected String roomId;
    private TitleBarMenuListener menuListener;
    protected String roomName;
    protected String boyRoomName;
    protected int liveSubType;

    public RoomTitleBar(Context context) {
        super(context);
        initView();
    }

    public RoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this. The ids looked up here must exist in the layout that
     * inflateLayout attaches, or setOnClickListener fails on a null view.
     */
    protected void initView() {
        activity = (Activity) getContext();
        inflateLayout();
        avatarView = findViewById(com.xyz.wowokaihei.R.id.ivAvatar);
        titleView = findViewById(R.id.tv_title);
        roomIdView =  findViewById(com.xyz.wowokaihei.R.id.tv_room_id);
        editButton =  findViewById(com.xyz.wowokaihei.R.id.iv_room_edit);
        exitButton =  findViewById(com.xyz.wowokaihei.R.id.iv_room_exit);
        editButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * Subclasses can override this to inflate a different layout, as long as it keeps the ids
     * initView looks up.
     */
    protected void inflateLayout() {
        inflate(getContext(), com.xyz.wowokaihei.R.layout.room_title_bar, this);
    }

    public void setTitleData(String roomId) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        // With no info for the room, nothing is updated, not even roomId, so the bar keeps showing
        // the previous room.
        if (null == liveInfo) {
            return;
        }
        this.roomId = roomId;
        if (LiveRoomManager.getInstance().isVoiceRoom(liveInfo.getId())) {
            exitButton.setImageResource(com.xyz.wowokaihei.R.drawable.ic_room_minimize);
        } else {
            exitButton.setImageResource(com.xyz.wowokaihei.R.drawable.ic_room_quit);
        }
        // Concatenating with an empty string makes a String, so the text overload of setText is
        // used rather than a resource-id overload.
        roomIdView.setText(liveInfo.getId() + "");
        ImageLoader.loadCircleWithSize(getContext(), avatarView, liveInfo.getCover(), com.xyz.wowokaihei.R.drawable.default_circle_head);

        roomName = liveInfo.getName();
        this.boyRoomName = liveInfo.getBoyRoomName();
        updateTitle(roomName, boyRoomName);
        // The checks run in order, so a personal room always shows the edit button, even if it
        // would also match the face or talk checks.
        if (LiveRoomManager.getInstance().isPersonalRoom(liveInfo.getId())) {
            editButton.setVisibility(VISIBLE);
        } else if (LiveRoomManager.getInstance().isFaceRoom(liveInfo.getId())
                || LiveRoomManager.getInstance().isTalkRoom(liveInfo.getId())) {
            editButton.setVisibility(GONE);
        } else {
            // Only this branch depends on the current user. Exposure is reported only when the
            // edit button is actually shown.
            boolean isManager = LiveRoomManager.getInstance().isManager(liveInfo.getId(), CurrentUser.getAccid());
            editButton.setVisibility(isManager ? VISIBLE : GONE);
            if(isManager){
                StatReporter.reportExposure("",getMaterialId());
            }
        }
        this.liveSubType = liveInfo.getSubLiveType();
        setRoomTitleData(liveInfo);
    }

    private String getMaterialId(){
        if(1 == this.liveSubType){
            return "";
        }
        return 2 == this.liveSubType ? "" : "";
    }

    /**
     * Empty hook for subclasses. It is called last, after every view here has been bound.
     */
    protected void setRoomTitleData(LiveInfo liveInfo) {
    }

    /**
     * Stores both names so a later edit click passes the latest values. Voice rooms always show
     * roomName. Other rooms pick boyRoomName or roomName from the account's gender value.
     */
    public void updateTitle(String roomName, String boyRoomName) {
        this.roomName = roomName;
        this.boyRoomName = boyRoomName;
        if (LiveRoomManager.getInstance().isVoiceRoom(roomId)) {
            titleView.setText(roomName);
            return;
        }

        if ("".equals(AccountManager.getInstance(activity).getGender())) {
            titleView.setText(boyRoomName);
        } else {
            titleView.setText(roomName);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xyz.wowokaihei.R.id.iv_room_edit:
                if (menuListener != null) {
                    menuListener.onEditClicked(roomName, boyRoomName);
                }
                StatReporter.reportClick("",getMaterialId());
                break;
            case com.xyz.wowokaihei.R.id.iv_room_exit:
                if (menuListener != null) {
                    menuListener.onExitClicked();
                }
                break;
        }
    }

    /**
     * The listener may stay null. The edit button then only reports its click stat, and the exit
     * button does nothing.
     */
    public void setMenuClickListener(TitleBarMenuListener listener) {
        menuListener = listener;
    }
}
