/*
 * Shows the room's current game as a name, cover and status line, and reacts to taps. setGameInfo
 * stores the game and hides the view when there is no game, no game id or status 2. Otherwise it
 * loads the cover and calls updateStatus, which reads the user's seat from LiveRoomManager to set
 * seatState and record an exposure event. The click handler re-reads the seat and uses seatState
 * from the last updateStatus. It then either opens the full-game dialog, or notifies the listener
 * and records a click, or only records a click.
 */
package com.sollavo.busniess.chatroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.dialog.CommonDialogBuilder;
import com.sollavo.business.common.dialog.core.DialogBuilder;
import com.sollavo.business.common.dialog.core.DialogButtonListener;
import com.sollavo.business.statistics.EventTracker;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.busniess.chatroom.bean.RoomGameInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

public class GameStatusView extends RelativeLayout {

    private TextView gameNameView;
    private TextView statusView;
    private ImageView gameCover;

    private RoomGameInfo gameInfo;

    // 1: seated; 2 and 3: not seated, where 3 still lets the user open the game
    private int seatState;

    /**
     * Copied from the game info. Only 0 and 1 are handled by updateStatus, and 2 hides the view.
     */
    private int status;
    /**
     * Used for the exposure events in updateStatus; the click handler reads its own copy from the
     * current game info instead.
     */
    private String jumpType;

    private OnGameClickListener gameClickListener;

    public GameStatusView(Context context) {
        super(context);
        initView();
    }

    public GameStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.room_game_status, this);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        statusView = (TextView) findViewById(R.id.tv_status);
        gameCover = (ImageView) findViewById(R.id.iv_game_cover);
        // Hidden until setGameInfo receives a game it can show.
        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat is looked up on every tap rather than cached, so it reflects seat
                // changes since the last updateStatus.
                String roomId = LiveRoomManager.getInstance().getRoomId();
                Seat selfSeat = LiveRoomManager.getInstance().getSeat(roomId, UserSession.getUid());

                int memberCount = 0;
                int maxCount = 0;
                String gameName = "";
                String gameId = "";
                String gameURL = "";
                // Shadows the jumpType field. With no game info all strings stay empty and both
                // counts stay 0.
                String jumpType = "";

                RoomGameInfo gameInfo = getRoomGameInfo();
                if (gameInfo != null) {
                    gameId = gameInfo.getGameId();
                    gameName = gameInfo.getGameName();
                    gameURL = gameInfo.getGameUrl();
                    jumpType = gameInfo.getJumpType();
                    maxCount = gameInfo.getMaxMemberCount();
                    memberCount = gameInfo.getMemberCount();
                }

                // Seated users, and unseated users in state 3 (game status 1), may open the game;
                // everyone else only records a click.
                if (selfSeat != null || seatState == 3) {

                    // A full game shows the dialog and returns before the listener is called. With
                    // no game info both counts are 0, so this branch is taken too.
                    if (memberCount == maxCount) {
                        showDialog();
                        return;
                    }

                    // The listener is notified before the click is tracked, whatever seatState is.
                    if (gameClickListener != null)
                        gameClickListener.onGameClick(gameId, gameName, gameURL, jumpType);

                    switch (seatState) {
                        case 1:
                            // TextUtils.equals with a null jumpType returns false, so a null jump
                            // type takes the game-name branch just like a non-empty one.
                            if (TextUtils.equals("", jumpType)) {
                                EventTracker.trackClick("", gameId);
                            } else
                                EventTracker.trackClick("", gameName);
                            break;
                        case 2:
                            if (TextUtils.equals("", jumpType)) {
                                EventTracker.trackClick("", gameId);
                            } else
                                EventTracker.trackClick("", gameName);
                            break;
                        case 3:
                            if (TextUtils.equals("", jumpType)) {
                                EventTracker.trackClick("", gameId);
                            } else
                                EventTracker.trackClick("", gameName);
                            break;
                    }
                } else {
                    LogUtil.logMessage("");
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackClick("", gameId);
                    } else
                        EventTracker.trackClick("", gameName);

                }
            }
        });
    }

    /**
     * Single-button dialog whose confirm button only dismisses it.
     */
    private void showDialog() {
        DialogBuilder builder = CommonDialogBuilder.getInstance(getContext()).newBuilder(getContext());
        builder.setContent("");
        builder.setConfirmTextColor(Color.parseColor(""));
        builder.setConfirmText("");
        builder.setStyle(2);
        builder.setOnConfirmListener(new DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, View clickedView) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void setOnGameClickListener(OnGameClickListener gameStatusListener) {
        this.gameClickListener = gameStatusListener;
    }

    public RoomGameInfo getRoomGameInfo() {
        return gameInfo;
    }

    /**
     * A null game resets seatState and status, so a later click or updateStatus starts from the
     * hidden state.
     */
    public void setGameInfo(RoomGameInfo gameInfo) {
        if (gameInfo == null) {
            seatState = 0;

            this.status = 0;
            this.gameInfo = null;
            setVisibility(GONE);
            return;
        }
        // The field jumpType is updated before the validity check, so it keeps the new value even
        // when the game is then rejected.
        jumpType = gameInfo.getJumpType();
        this.status = gameInfo.getStatus();

        this.gameInfo = gameInfo;

        // Status 2 or an empty game id is handled exactly like a null game.
        if (StringUtils.isEmpty(gameInfo.getGameId()) || status == 2) {

            seatState = 0;
            this.status = 0;
            this.gameInfo = null;
            setVisibility(GONE);
            return;
        }

        // Must become visible before updateStatus, which returns early while the view is GONE.
        setVisibility(VISIBLE);
        gameNameView.setText(gameInfo.getGameName());
        // The room icon is preferred; the game icon is used when the room icon is empty.
        if (StringUtils.isEmpty(gameInfo.getRoomIcon())) {
            ImageLoader.loadWithSizeDefault(getContext(), gameCover, gameInfo.getGameIcon(), DensityUtils.dp2px(5));
        } else {
            ImageLoader.loadWithSizeDefault(getContext(), gameCover, gameInfo.getRoomIcon(),
                    DensityUtils.dp2px(5));
        }
        updateStatus(gameInfo.getRoomId());
    }

    /**
     * The seat lookup uses the room id passed in; setGameInfo passes the game's own room id. Does
     * nothing while the view is hidden.
     */
    public void updateStatus(String id) {
        if (getVisibility() == GONE) {
            return;
        }
        String gameId = gameInfo != null ? gameInfo.getGameId() : "";
        String gameName = gameInfo != null ? gameInfo.getGameName() : "";
        Seat selfSeat = LiveRoomManager.getInstance().getSeat(id, UserSession.getUid());

        // Status 0 maps to seatState 1 or 2, and status 1 maps to 1 or 3, depending on whether the
        // user has a seat. Any other status leaves the text and seatState untouched.
        switch (status) {
            case 0:
                if (selfSeat != null) {
                    statusView.setText("");
                    seatState = 1;
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackExposure("", gameId);
                    } else {
                        EventTracker.trackExposure("", gameName);
                    }

                } else {
                    statusView.setText("");
                    seatState = 2;
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackExposure("");
                    } else {
                        EventTracker.trackExposure("", gameName);
                    }

                }
                break;
            case 1:
                if (selfSeat != null) {
                    statusView.setText("");
                    seatState = 1;
                    // Unlike the other branches, this exposure always carries the game name,
                    // whatever jumpType is.
                    EventTracker.trackExposure("", gameName);
                } else {
                    statusView.setText("");
                    seatState = 3;
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackExposure("");
                    } else {
                        EventTracker.trackExposure("", gameName);
                    }
                }
                break;
        }


    }

    /**
     * Receives the values read from the current game info, or empty strings when there is none.
     */
    public interface OnGameClickListener {

        void onGameClick(String gameId, String gameName, String gameUrl, String jumpType);

    }
}
