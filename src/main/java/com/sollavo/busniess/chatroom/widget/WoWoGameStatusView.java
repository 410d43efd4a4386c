/*
 * Shows the current room's game card (name, icon and a status label) and handles taps on it.
 * setGameInfo stores the GameRoomInfo and hides the view when there is no info, no game id, or
 * status 2. Otherwise it fills in the name and icon and calls refreshStatus. refreshStatus picks
 * the label and buttonState from roomStatus and from whether the current user holds a mic seat,
 * then logs a show event. The click handler reads that buttonState together with the stored info,
 * so refreshStatus must have run after setGameInfo for clicks to use the right state.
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

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.ActivityLogger2;
import elvemex.AppParams;
import elvemex.CommonDialog;
import elvemex.DialogFactory;
import elvemex.DimenUtils;
import elvemex.GameRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.SeatInfo;
import elvemex.StringHelper;
import elvemex.ToastUtils;

/**
 * 游戏快速上麦控制组件
 */
public class WoWoGameStatusView extends RelativeLayout{
    private TextView nameText;
    private TextView statusText;
    private ImageView iconView;
    /**
     * Null while the view is hidden; setGameInfo sets it and the click handler reads it through
     * getRoomGameInfo.
     */
    private GameRoomInfo roomGameInfo;
    //按钮状态 1可加入 2组队中 3去围观
    private int buttonState;
    //游戏状态  0准备 1游戏中 2 已结束
    private int roomStatus;
    /**
     * Copied in setGameInfo; refreshStatus compares it with "8" to choose which log id and
     * argument to send, while the click handler reads the jump type from the info instead.
     */
    private String jumpType;
    private OnGameClickListener gameClickListener;

    public WoWoGameStatusView(Context context) {
        super(context);
        init();
    }

    public WoWoGameStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WoWoGameStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The child lookups below only work after the layout is inflated into this view; the view
        // then stays hidden until setGameInfo receives a usable game.
        inflate(getContext(), R.layout.na, this);
        nameText = findViewById(R.id.agr);
        statusText = findViewById(R.id.an5);
        iconView = findViewById(R.id.ql);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat is looked up again at click time for the current user in the current
                // room, but buttonState still comes from the last refreshStatus.
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                SeatInfo seat = LiveRoomManager.getInstance().getMike(roomId, AppParams.getInviteCode());
                GameRoomInfo gameInfo = getRoomGameInfo();
                String gameId = "";
                String gameJumpUrl = "";
                String gameName = "";
                String gameJumpType = "";
                // With no game info both counts stay 0, so a click that passes the seat check
                // reaches the full-room dialog (0 == 0).
                int count = 0;
                int maxMemberCount = 0;
                if (gameInfo != null) {
                    gameId = gameInfo.getGameId();
                    gameName = gameInfo.getGameName();
                    gameJumpUrl = gameInfo.getGameUrl();
                    gameJumpType = gameInfo.getJumpType();
                    maxMemberCount = gameInfo.getMaxMemberCount();
                    count = gameInfo.getMemberCount();
                }
                // A user without a seat gets through only in state 3 (spectate); in states 0, 1
                // and 2 they see a toast, and the click is logged with the same ids used for state
                // 2.
                if (seat == null && buttonState != 3) {
                    ToastUtils.show("请先上麦");
                    if (TextUtils.equals("8", gameJumpType)) {
                        ActivityLogger2.logClick("100000494", gameId);
                    } else {
                        ActivityLogger2.logClick("100000417", gameName);
                    }
                    return;
                }
                // This check runs in every state, including spectating; for example, 6 of 6
                // members shows the dialog and skips both the listener and the click log.
                if (count == maxMemberCount) {
                    showFullDialog();
                    return;
                }
                // The listener runs before logging; if no listener is set, the click is only
                // logged.
                if (gameClickListener != null) {
                    gameClickListener.onGameClick(gameId, gameName, gameJumpUrl, gameJumpType);
                }
                switch (buttonState) {
                    case 2:
                        if (TextUtils.equals("8", gameJumpType)) {
                            ActivityLogger2.logClick("100000494", gameId);
                        } else {
                            ActivityLogger2.logClick("100000417", gameName);
                        }
                        break;
                    case 1:
                        if (TextUtils.equals("8", gameJumpType)) {
                            ActivityLogger2.logClick("100000495", gameId);
                        } else {
                            ActivityLogger2.logClick("100000418", gameName);
                        }
                        break;
                    case 3:
                        if (TextUtils.equals("8", gameJumpType)) {
                            ActivityLogger2.logClick("100000496", gameId);
                        } else {
                            ActivityLogger2.logClick("100000419", gameName);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds a notice dialog whose confirm button only dismisses it; no other action follows from
     * confirming.
     */
    private void showFullDialog() {
        CommonDialog.Builder builder = DialogFactory.createBuilder(getContext()).context(getContext());
        builder.title("提示");
        builder.titleColor(Color.parseColor("#111111"));
        builder.contentText("游戏人数已满，无法加入");
        builder.type(2);
        builder.confirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        builder.build();
    }

    public void setOnGameClickListener(OnGameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    public GameRoomInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    public void setGameInfo(GameRoomInfo gameInfo) {
        // A null info clears all state and hides the view, so later refreshStatus calls return at
        // once.
        if (gameInfo == null) {
            buttonState = 0;
            roomStatus = 0;
            roomGameInfo = null;
            setVisibility(GONE);
        } else {
            // The fields are assigned before the validity check below, which clears them again
            // when the game is unusable.
            jumpType = gameInfo.getJumpType();
            roomStatus = gameInfo.getStatus();
            this.roomGameInfo = gameInfo;
            // An empty game id or status 2 is treated the same as null: state is reset and the
            // view is hidden.
            if (StringHelper.isEmptyOrNull(gameInfo.getGameId()) || roomStatus == 2) {
                buttonState = 0;
                roomStatus = 0;
                roomGameInfo = null;
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                nameText.setText(gameInfo.getGameName());
                // The room icon wins when present; otherwise the game icon is used, both with 5dp
                // rounded corners.
                if (StringHelper.isEmptyOrNull(gameInfo.getRoomIcon())) {
                    ImageLoader.loadRoundedImage(getContext(), iconView, gameInfo.getGameIcon(), DimenUtils.dpToPx(5));
                } else {
                    ImageLoader.loadRoundedImage(getContext(), iconView, gameInfo.getRoomIcon(), DimenUtils.dpToPx(5));
                }
                // Passes the info's own room id, not the current room id that the click handler
                // uses.
                refreshStatus(gameInfo.getRoomId());
            }
        }
    }

    /**
     * Returns without change while hidden. Only roomStatus 0 and 1 are handled; any other value
     * leaves the label and buttonState as they were.
     */
    public void refreshStatus(String roomId) {
        if (getVisibility() == GONE) {
            return;
        }
        String gameId = "";
        String gameName = "";
        if(roomGameInfo!=null){
            gameId = roomGameInfo.getGameId();
        }
        if(roomGameInfo!=null){
            gameName = roomGameInfo.getGameName();
        }
        SeatInfo seat = LiveRoomManager.getInstance().getMike(roomId, AppParams.getInviteCode());
        switch (roomStatus) {
            // Ready: a seated user gets "可加入" (state 1) and an unseated user gets "组队中" (state 2).
            case 0://准备中
                if (seat != null) {
                    statusText.setText("可加入");
                    buttonState = 1;
                    if (TextUtils.equals("8", jumpType)) {
                        ActivityLogger2.logShow("100000495", gameId);
                    } else {
                        ActivityLogger2.logShow("100000418", gameName);
                    }
                } else {
                    statusText.setText("组队中");
                    buttonState = 2;
                    if (TextUtils.equals("8", jumpType)) {
                        ActivityLogger2.logShow("100000494");
                    } else {
                        ActivityLogger2.logShow("100000417", gameName);
                    }
                }
                break;
            // In game: a seated user gets "可加入" (state 1) and an unseated user gets "去围观" (state
            // 3), the only state that lets an unseated user's click through.
            case 1://游戏中
                if (seat != null) {
                    statusText.setText("可加入");
                    buttonState = 1;
                    ActivityLogger2.logShow("100000418", gameName);
                } else {
                    statusText.setText("去围观");
                    buttonState = 3;
                    if (TextUtils.equals("8", jumpType)) {
                        ActivityLogger2.logShow("100000496");
                    } else {
                        ActivityLogger2.logShow("100000419", gameName);
                    }
                }
                break;
        }
    }

    /**
     * Receives the game's id, name, url and jump type when a click passes the seat and full-room
     * checks.
     */
    public interface OnGameClickListener {
        void onGameClick(String gameId, String gameName, String gameUrl, String jumpType);
    }
}
