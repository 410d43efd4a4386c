/*
 * Fills a chat-room title bar from the room data held by the room manager. This covers cover, ID,
 * name, follow icon and share button, and click events are passed on to a menu listener.
 * setTitleData is the entry point. It stores the room ID that showNames and getMaterialId later
 * depend on, then calls the empty setRoomTitleData hook so subclasses can add their own fields.
 * Subclasses can also replace the layout through inflateLayout. The views they look up must still
 * carry the same IDs, because initViews reads them right after inflating.
 */
package com.sollavo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.AppParams;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.MenuClickListener;

public class RoomTitleView extends RelativeLayout implements View.OnClickListener {
    protected ImageView coverImage;
    protected TextView titleText;
    protected TextView idText;
    protected ImageView shareIcon;
    protected ImageView followIcon;
    private MenuClickListener menuListener;
    protected Activity activity;
    protected String roomId;
    protected String roomName;
    protected String boyRoomName;
    protected int subLiveType;

    public RoomTitleView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        // The cast requires the view to be created with an Activity context; any other context
        // type throws here.
        activity = (Activity) getContext();
        inflateLayout();
        coverImage = findViewById(R.id.oj);
        titleText = findViewById(im.zego.lyricview.R.id.tv_title);
        idText = findViewById(R.id.als);
        shareIcon = findViewById(R.id.sq);
        followIcon = findViewById(R.id.ss);
        shareIcon.setOnClickListener(this);
        followIcon.setOnClickListener(this);
    }

    protected void inflateLayout() {
        inflate(getContext(), R.layout.nd, this);
    }

    /**
     * Returns without changing anything if the manager does not know the room, so the bar keeps
     * showing whatever was bound before.
     */
    public void setTitleData(String roomId) {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo == null) return;
        // Must be stored before showNames runs, because showNames checks the room type by this
        // field and not by the room info.
        this.roomId = roomId;
        if (LiveRoomManager.getInstance().isSpecialLiveType(roomInfo.getId())) {
            followIcon.setImageResource(R.drawable.vg);
        } else {
            followIcon.setImageResource(R.drawable.vk);
        }
        idText.setText("ID:" + roomInfo.getId());
        ImageLoader.load(getContext(), coverImage, roomInfo.getCover(), R.drawable.ml);
        roomName = roomInfo.getName();
        boyRoomName = roomInfo.getBoyRoomName();
        showNames(roomName, boyRoomName);
        // The share button follows a fixed order of checks. A pinned room always shows it. A room
        // of type 3 or a private room always hides it. Any other room shows it only if sharing is
        // allowed for the current install source, and only then is an exposure logged.
        if (LiveRoomManager.getInstance().isRoomPinned(roomInfo.getId())) {
            shareIcon.setVisibility(VISIBLE);
        } else if (LiveRoomManager.getInstance().isLiveType3(roomInfo.getId())
                || LiveRoomManager.getInstance().isPrivateRoom(roomInfo.getId())) {
            shareIcon.setVisibility(GONE);
        } else {
            boolean isshareAllowed = LiveRoomManager.getInstance().isShareAllowed(roomInfo.getId(),
                    AppParams.getShareInstallFrom());
            shareIcon.setVisibility(isshareAllowed ? VISIBLE : GONE);
            if (isshareAllowed) ActivityLogger2.logShow("100000015", getMaterialId());
        }
        subLiveType = roomInfo.getSubLiveType();

        setRoomTitleData(roomInfo);
    }

    /**
     * Maps subLiveType 1 to "1" and 2 to "2". Any other value, including the default 0, gives an
     * empty string.
     */
    private String getMaterialId() {
        String materialId = "";
        if (1 == subLiveType) {
            materialId = "1";
        } else if (2 == subLiveType) {
            materialId = "2";
        }
        return materialId;
    }

    /**
     * Public so the names can be updated without rebinding. The stored names are also what the
     * share click passes on.
     */
    public void showNames(String roomName, String boyRoomName) {
        this.roomName = roomName;
        this.boyRoomName = boyRoomName;
        if (LiveRoomManager.getInstance().isSpecialLiveType(roomId)) {
            titleText.setText(roomName);
        } else {
            // Outside the special live type, an account whose sex is "1" sees the boy room name,
            // and every other value, including null, sees the regular name.
            String sex = AccountManager.getInstance(activity).getSex();
            if ("1".equals(sex)) {
                titleText.setText(boyRoomName);
            } else {
                titleText.setText(roomName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sq:
                if (null != menuListener) {
                    // Passes the last names given to showNames, so a later name update also
                    // changes what gets shared.
                    menuListener.onShareClick(roomName, boyRoomName);
                }
                ActivityLogger2.logClick("100000015", getMaterialId());
                break;

            case R.id.ss:
                if (null != menuListener) {
                    menuListener.onFollowClick();
                }
                break;
        }
    }

    public void setMenuClickListener(MenuClickListener listener) {
        menuListener = listener;
    }

    /**
     * Empty hook, called at the end of setTitleData after all shared fields are set.
     */
    protected void setRoomTitleData(LiveRoomInfo roomInfo) {

    }
}
