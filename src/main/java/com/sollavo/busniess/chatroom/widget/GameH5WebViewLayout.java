/*
 * Hosts an in-room mini-game overlay in one of two modes: an H5 game loaded into a web view that
 * is created on demand, or a game view that MiniGameManager builds asynchronously (zego mode).
 * Opening either mode makes the overlay visible, fills the side chat panel with recent messages
 * and records gameType and gameCode for logging and reporting. Close, back and title-bar clicks
 * all go through onGameButtonClick, which picks a confirmation dialog from the mode and from
 * whether the user holds seat 1. Web-view and MiniGameManager callbacks adjust KTV audio, forward
 * game results through OnGameMessageListener and call onGameFinished. closeGame tears everything
 * down and resets the shared flags, and setRoomInfo must be called before either open method,
 * since both return early without room info.
 */
package com.sollavo.busniess.chatroom.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.chat.WoWoSimpleChatView;
import com.sollavo.busniess.chatroom.game.GameListener;
import com.sollavo.busniess.chatroom.game.WoWoThirdGameWebView;
import com.xyz.wowokaihei.R;

import java.util.List;

import elvemex.MessageInfo;
import elvemex.CommonDialog;
import elvemex.DialogFactory;
import elvemex.DimensionUtils;
import elvemex.DrawableUtils;
import elvemex.ErrorReport;
import elvemex.GameUrlHelper;
import elvemex.KtvManager;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.MessageBuilder;
import elvemex.MiniGameManager;
import elvemex.NetworkUtils2;
import elvemex.PreferenceStore;
import elvemex.ReportUtil;
import elvemex.ResourceUtils2;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.SeatInfo;
import elvemex.ActivityLogger2;
import elvemex.AppParams;
import elvemex.StringHelper;

/**
 * The overlay starts hidden and counts as showing only while VISIBLE, so the chat, mike and
 * message entry points below do nothing until a game has been opened.
 */
public class GameH5WebViewLayout extends RelativeLayout {
    /**
     * The constructing context cast to Activity; a context that is not an Activity makes the
     * constructor throw ClassCastException.
     */
    private Activity activity;
    private LiveRoomInfo roomInfo;
    private OnGameMessageListener gameMessageListener;
    private OnGameShowHideListener showHideListener;
    private WoWoThirdGameWebView gameWebView;
    private ImageView closeButton;
    private ImageView backButton;
    private RelativeLayout panelLayout;
    private FrameLayout webContainer;
    private FrameLayout zegoContainer;
    private WoWoSimpleChatView chatView;
    private ZegoGameWebTitleBar titleBar;
    private ImageView voiceButton;
    private TextView toggleText;
    /**
     * Copied from roomInfo by setRoomInfo and used for every seat lookup, RoomApi call and game
     * URL.
     */
    private String roomId;
    /**
     * Set by each open call; used in reports, logs and the "woc_wolf" voice-entry rule in
     * updateVoiceEntry.
     */
    private String gameType;
    private String gameCode;
    /**
     * Tracks the chat panel height: false means 125dp and true means 272dp. The toggle listener
     * flips it, and closeGame resets it to collapsed.
     */
    private boolean expanded = false;
    /**
     * True only from openZegoGame until closeGame. It selects the dialog in onGameButtonClick and
     * gates loadMikes.
     */
    private boolean zegoMode = false;
    /**
     * Makes onGameFinished act once per game; only closeGame clears it.
     */
    private boolean finishing = false;
    /**
     * Shared by the three confirmation dialogs. Each confirm listener sets it before dismissing,
     * each dismiss listener logs a close only while it is false, and then resets it for the next
     * dialog.
     */
    private boolean exitConfirmed;

    public GameH5WebViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public GameH5WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameH5WebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout, hides the overlay, looks up the child views and wires every click
     * listener. No game state is touched here.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        inflate(context, R.layout.gq, this);
        setVisibility(GONE);

        closeButton = findViewById(R.id.p7);
        backButton = findViewById(R.id.ts);
        panelLayout = findViewById(R.id.d3);
        webContainer = findViewById(R.id.iu);
        zegoContainer = findViewById(R.id.io);
        RelativeLayout chatArea = findViewById(R.id.a3_);
        chatView = findViewById(R.id.a9e);
        titleBar = findViewById(R.id.atv);

        ImageView iconView = findViewById(R.id.qs);
        FrameLayout hintBar = findViewById(R.id.hy);
        voiceButton = findViewById(R.id.rp);
        toggleText = findViewById(R.id.afv);

        // Gives the hint bar a rounded, semi-transparent background with a 360dp corner radius.
        hintBar.setBackground(
                DrawableUtils.createRoundedDrawable(
                        Color.parseColor("#1AD9E7FF"),
                        DimensionUtils.dpToPx(360)
                )
        );

        ImageLoader.loadResourceIntoView(iconView, R.drawable.vb);

        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's own layout params object is changed in place on every animation
                // frame, so no new params are ever set on the view.
                final ViewGroup.LayoutParams layoutParams = panelLayout.getLayoutParams();
                ValueAnimator animator = new ValueAnimator();
                int targetHeight;
                // The flag, label and icon flip as soon as the tap happens, before the animation
                // runs. For example, from collapsed, a tap animates 125dp to 272dp over 220ms. A
                // second tap during that animation starts a new animator from the fixed 272dp, not
                // from the current height.
                if (expanded) {
                    expanded = false;
                    toggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.s4, 0, 0, 0);
                    toggleText.setText("展开");
                    targetHeight = DimensionUtils.dpToPx(125);
                    animator.setIntValues(DimensionUtils.dpToPx(272), targetHeight);
                } else {
                    expanded = true;
                    toggleText.setText("收起");
                    toggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.s3, 0, 0, 0);
                    targetHeight = DimensionUtils.dpToPx(272);
                    animator.setIntValues(DimensionUtils.dpToPx(125), targetHeight);
                }
                final int finalHeight = targetHeight;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (Integer) animation.getAnimatedValue();
                        layoutParams.height = height;
                        chatView.requestLayout();
                        // The final frame delivers exactly the end value, so the chat view is
                        // started once, when the panel reaches its target height.
                        if (height == finalHeight) {
                            chatView.start();
                        }
                    }
                });
                animator.setDuration(220);
                animator.start();
            }
        });

        // The hint bar and chat area only ask the host to hide or show; this view does not change
        // its own visibility here.
        hintBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showHideListener != null) {
                    showHideListener.onHide();
                }
            }
        });

        chatArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showHideListener != null) {
                    showHideListener.onShow();
                }
            }
        });

        // Sends the current seat's close-speak flag to RoomApi for the user's own seat. Nothing
        // happens when the user has no seat in the room.
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, AppParams.getAccid());
                if (mike != null) {
                    RoomApi.setMikeState(roomId, mike.getId(), mike.isCloseSpeak());
                }
            }
        });

        // Close and back share onGameButtonClick, so dialog selection stays in one place.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGameButtonClick();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGameButtonClick();
            }
        });
    }

    /**
     * Creates the web view only when none exists, and reuses it until closeGame destroys it and
     * sets it to null. Both containers are cleared first so that no earlier zego view or stale web
     * view stays under the new one.
     */
    private void ensureWebView() {
        if (gameWebView == null) {
            zegoContainer.removeAllViews();
            webContainer.removeAllViews();
            gameWebView = new WoWoThirdGameWebView(activity);
            // When this preference is true, the web view uses a software layer; the default of
            // false leaves the normal layer type.
            if (PreferenceStore.getBoolean("polling_dialog_h5_hardware_switch_on_off", false)) {
                gameWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            gameWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            webContainer.addView(gameWebView);
            // Bridges web game events. Results are forwarded with message type "6", messages close
            // the game or show a notice, and round or status changes drive KTV audio.
            gameWebView.setMOnGameEventListeners(new GameListener() {
                @Override
                public void onResult(String sequence, String message) {
                    if (gameMessageListener != null) {
                        gameMessageListener.sendGameMessage(sequence, "6", message);
                    }
                }

                @Override
                public void onMessage(String message) {
                    // A null or empty message closes the game at once, with no dialog.
                    if (StringHelper.isEmptyOrNull(message)) {
                        closeGame();
                    } else {
                        // The notice is logged for display here and for its click below only when
                        // the user is not in seat 1.
                        if (!isCaptain()) {
                            ActivityLogger2.logShow("100000422", gameCode);
                        }
                        CommonDialog.Builder builder = DialogFactory.createBuilder(getContext());
                        builder.type(2);
                        builder.title("提示");
                        builder.titleColor(Color.parseColor("#111111"));
                        builder.content(message);
                        // The notice cannot be cancelled, so confirming it, which closes the game,
                        // is the only way out.
                        builder.cancelable(false);
                        builder.confirmColor(Color.parseColor("#FEB822"));
                        builder.confirmListener(new CommonDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog, View view) {
                                closeGame();
                                if (!isCaptain()) {
                                    ActivityLogger2.logClick("100000422", gameCode);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.build();
                    }
                }

                @Override
                public void onRoundChange(int total) {
                    if (LiveRoomManager.getInstance().isOnMike(roomId)) {
                        KtvManager.getInstance().setVolumeForSelf(total != 1);
                    }
                }

                @Override
                public void onStatusChange(int total) {
                    if (LiveRoomManager.getInstance().isOnMike(roomId)) {
                        if (total == 1) {
                            KtvManager.getInstance().unmuteAllStreams();
                        } else {
                            KtvManager.getInstance().muteAllStreams();
                        }
                    }
                }
            });
        }
    }

    /**
     * Must run before openH5Game or openZegoGame. A null argument throws NullPointerException on
     * getId.
     */
    public void setRoomInfo(LiveRoomInfo roomInfo) {
        this.roomId = roomInfo.getId();
        this.roomInfo = roomInfo;
    }

    /**
     * Passes -1, which never equals 1, so the "woc_wolf" branch is skipped and only the seat
     * checks apply.
     */
    public void refreshVoiceEntry() {
        updateVoiceEntry(-1);
    }

    /**
     * There are three outcomes. Round 1 of "woc_wolf" hides the button and turns on in-ear
     * monitoring. In a special live-type room, the button is shown with an icon chosen by the
     * seat's close-speak flag, or hidden when the user has no seat. Otherwise it is hidden. For
     * example, round 2 of "woc_wolf" in a special room takes the second branch.
     */
    public void updateVoiceEntry(int round) {
        if (round == 1 && TextUtils.equals(gameType, "woc_wolf")) {
            voiceButton.setVisibility(GONE);
            KtvManager.getInstance().setInEarMonitoring(true);
        } else if (LiveRoomManager.getInstance().isSpecialLiveType(roomId)) {
            SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, AppParams.getAccid());
            if (mike != null) {
                voiceButton.setVisibility(VISIBLE);
                voiceButton.setImageResource(
                        mike.isCloseSpeak() ? R.drawable.ve : R.drawable.vf);
            } else {
                voiceButton.setVisibility(GONE);
            }
        } else {
            voiceButton.setVisibility(GONE);
        }
    }

    /**
     * Shown to the seat-1 user in zego mode. Confirming reports code 3, closes the game and then
     * asks the host to send a room notice.
     */
    private void showEndGameDialog() {
        ActivityLogger2.logShow("100000492");
        CommonDialog.Builder builder = DialogFactory.createBuilder(getContext());
        builder.title("提示");
        builder.titleColor(Color.parseColor("#111111"));
        builder.content("是否结束游戏？");
        builder.cancelColor(Color.parseColor("#BEBEBE"));
        builder.confirmColor(Color.parseColor("#FEB822"));
        // This runs on every dismiss. Because confirm sets exitConfirmed first, a close is logged
        // only when the dialog ends some other way.
        builder.dismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!exitConfirmed) {
                    ActivityLogger2.logClose("100000492");
                }
                exitConfirmed = false;
            }
        });
        builder.cancelListener(new CommonDialog.CancelListener() {
            @Override
            public void onCancel(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        builder.confirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, View view) {
                exitConfirmed = true;
                ActivityLogger2.logClick("100000492", gameType);
                RoomApi.reportGameEnter(3, roomId, gameType);
                closeGame();
                // This local shadows the roomId field, so the notice uses the room id that
                // LiveRoomManager reports as current.
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                if (showHideListener != null) {
                    showHideListener.sendMessage(
                            MessageBuilder.buildRoomNoticeMessage(roomId));
                }
                dialog.dismiss();
            }
        });
        builder.build();
    }

    /**
     * Cannot be cancelled, and confirming it closes the game. onGameFinished shows it to users who
     * are not in the first seat.
     */
    public void showGameEndedDialog() {
        ActivityLogger2.logShow("100000497");
        CommonDialog.Builder builder = DialogFactory.createBuilder(getContext());
        builder.type(2);
        builder.title("提示");
        builder.titleColor(Color.parseColor("#111111"));
        builder.content("本局游戏已结束，请重新加入");
        builder.cancelable(false);
        builder.confirmColor(Color.parseColor("#FEB822"));
        builder.confirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, View view) {
                dialog.dismiss();
                closeGame();
                ActivityLogger2.logClick("100000497", gameType);
            }
        });
        builder.build();
    }

    /**
     * Shown to users who are not in seat 1, in zego mode. Confirming only closes the overlay
     * locally and sends no RoomApi report.
     */
    public void showExitGameDialog() {
        ActivityLogger2.logShow("100000491");
        CommonDialog.Builder builder = DialogFactory.createBuilder(getContext());
        builder.title("提示");
        builder.titleColor(Color.parseColor("#111111"));
        builder.content("退出游戏界面");
        builder.cancelColor(Color.parseColor("#BEBEBE"));
        builder.confirmColor(Color.parseColor("#FEB822"));
        builder.dismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!exitConfirmed) {
                    ActivityLogger2.logClose("100000491");
                }
                exitConfirmed = false;
            }
        });
        builder.cancelListener(new CommonDialog.CancelListener() {
            @Override
            public void onCancel(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        builder.confirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, View view) {
                exitConfirmed = true;
                ActivityLogger2.logClick("100000491", gameType);
                closeGame();
                dialog.dismiss();
            }
        });
        builder.build();
    }

    /**
     * Tells the web game to stop, without closing the overlay. It does nothing when no web view
     * exists.
     */
    public void stopGame() {
        if (gameWebView != null) {
            gameWebView.notifyStopGame();
        }
    }

    /**
     * Shown to the seat-1 user in H5 mode. Unlike the other dialogs, confirming only notifies the
     * web game to stop, and this method leaves the overlay open.
     */
    private void showLeaveGameDialog() {
        // The entry click and this dialog's display are both logged when the dialog opens.
        ActivityLogger2.logClick("100000420", gameCode);
        ActivityLogger2.logShow("100000421", gameCode);
        CommonDialog.Builder builder = DialogFactory.createBuilder(getContext());
        builder.title("提示");
        builder.titleColor(Color.parseColor("#111111"));
        builder.content("是否结束游戏？");
        builder.cancelColor(Color.parseColor("#BEBEBE"));
        builder.confirmColor(Color.parseColor("#FEB822"));
        builder.dismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!exitConfirmed) {
                    ActivityLogger2.logClose("100000421", gameCode);
                }
                exitConfirmed = false;
            }
        });
        builder.cancelListener(new CommonDialog.CancelListener() {
            @Override
            public void onCancel(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        builder.confirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, View view) {
                exitConfirmed = true;
                ActivityLogger2.logClick("100000421", gameCode);
                if (gameWebView != null) {
                    gameWebView.notifyStopGame();
                }
                dialog.dismiss();
            }
        });
        builder.build();
    }

    /**
     * H5-mode entry buttons: close is always shown, back is shown only to the seat-1 user, and
     * only that user's back-button display is logged.
     */
    private void updateGameEntry() {
        closeButton.setVisibility(VISIBLE);
        if (isCaptain()) {
            backButton.setVisibility(VISIBLE);
            ActivityLogger2.logShow("100000420", gameCode);
        } else {
            backButton.setVisibility(GONE);
        }
    }

    /**
     * gameType, gameCode, the zego flag and the title bar are updated before the checks. An early
     * return with no network or no room info keeps those changes but leaves the overlay's
     * visibility as it was.
     */
    public void openH5Game(String gameType, String gameCode, String path) {
        zegoMode = false;
        this.gameType = gameType;
        this.gameCode = gameCode;
        titleBar.setVisibility(GONE);
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            return;
        }
        if (roomInfo == null) {
            return;
        }
        ensureWebView();
        setVisibility(VISIBLE);
        // The seat-1 user gets master=1 and everyone else gets master=0.
        int master = isCaptain() ? 1 : 0;
        // Uses the given path, or the default URL for gameType when the path is null or empty,
        // then adds a suffix that always begins with "?". For example, an empty path with roomId
        // 123 for the seat-1 user gives getGameUrl(gameType) + "?roomId=123&master=1".
        String url = (StringHelper.isEmptyOrNull(path)
                ? GameUrlHelper.getGameUrl(gameType) : path)
                + "?roomId=" + roomId + "&master=" + master;
        gameWebView.loadUrl(url);
        // Seeds the chat from the host's recent messages when a listener is set, and otherwise
        // loads by room id.
        if (showHideListener != null) {
            chatView.loadMessages(showHideListener.getRecentMessages());
        } else {
            chatView.loadMessages(roomId);
        }
        updateGameEntry();
        // A diagnostic run after loading. A missing first seat, or a first seat with no user,
        // builds an error text that is reported with the seat-1 flag and the URL. An empty error
        // sends nothing.
        SeatInfo seat = LiveRoomManager.getInstance().getFirstMike(roomInfo.getId());
        String error = "";
        if (seat != null) {
            if (seat.getUser() == null) {
                error = AppParams.getNickName() + ":"
                        + AppParams.getInviteCode() + "麦位用户信息为空~";
            }
        } else {
            error = roomInfo.getId() + ":未找到"
                    + AppParams.getNickName() + ":"
                    + AppParams.getInviteCode() + "对应麦位";
        }
        if (!StringHelper.isEmptyOrNull(error)) {
            ErrorReport report = new ErrorReport();
            report.setType(28);
            report.setEvent("room_enter_game_error");
            report.setDetail(isCaptain() + ":游戏地址:" + url);
            report.setMessage(error);
            ReportUtil.send(report);
        }
    }

    /**
     * Loads asynchronously through MiniGameManager, with onLoadStart and onLoadEnd around the
     * load. Unlike openH5Game, it returns before changing any state when room info is missing, and
     * it has no network check.
     */
    public void openZegoGame(String gameType, String gameCode, String xyGameId) {
        if (roomInfo == null) {
            return;
        }
        zegoMode = true;
        this.gameType = gameType;
        this.gameCode = gameCode;
        // Whether the user is currently on a mike is passed to the loader.
        boolean roundSpeaker = LiveRoomManager.getInstance().isOnMike(roomInfo.getId());
        if (showHideListener != null) {
            showHideListener.onLoadStart();
        }
        MiniGameManager.getInstance().loadGame(
                roomInfo.getId(),
                StringHelper.parseLongOrZero(xyGameId),
                roundSpeaker,
                new ResultCallback2<View>() {
                    @Override
                    public void onSuccess(View result) {
                        if (showHideListener != null) {
                            showHideListener.onLoadEnd();
                        }
                        // A null view counts as a failed load: the container is cleared and the
                        // game is closed.
                        if (result == null) {
                            zegoContainer.removeAllViews();
                            closeGame();
                        } else {
                            // On success, the view fills zegoContainer. Close and back are hidden,
                            // and the title bar takes over, with its room icon routed to
                            // onGameButtonClick. Then the voice entry is refreshed and code 2 is
                            // reported.
                            setVisibility(VISIBLE);
                            zegoContainer.addView(result, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            if (showHideListener != null) {
                                chatView.loadMessages(
                                        showHideListener.getRecentMessages());
                            } else {
                                chatView.loadMessages(roomId);
                            }
                            backButton.setVisibility(View.GONE);
                            closeButton.setVisibility(View.GONE);
                            titleBar.setVisibility(View.VISIBLE);
                            titleBar.setData(roomInfo);
                            ActivityLogger2.logShow("100000490");
                            titleBar.roomIcon.setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onGameButtonClick();
                                            ActivityLogger2.logClick("100000490", gameType);
                                        }
                                    });
                            refreshVoiceEntry();
                            RoomApi.reportGameEnter(2, roomId, gameType);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        if (showHideListener != null) {
                            showHideListener.onLoadEnd();
                        }
                        ErrorReport report = new ErrorReport();
                        report.setType(28);
                        report.setEvent("room_enter_zego_game_error");
                        report.setCode(String.valueOf(code));
                        report.setMessage(gameType + "-" + xyGameId + ":游戏加载失败:" + error);
                        ReportUtil.send(report);
                        closeGame();
                    }
                });
        // The game listener is installed right after loadGame is called, before its callback has
        // reported success or failure.
        MiniGameManager.getInstance().setListener(new MiniGameManager.GameListener() {
            @Override
            public void onPlaying(boolean isEnd) {
                // Only the seat-1 user reports code 5, and only when isEnd is true.
                if (isEnd && isCaptain()) {
                    RoomApi.reportGameEnter(5, roomId, gameType);
                }
            }

            @Override
            public void onGameStart() {
            }

            // A seat-left event ends the game through onGameFinished.
            @Override
            public void onSeatLeft() {
                onGameFinished();
            }

            @Override
            public void onPlayerReady(boolean remote, String account) {
                titleBar.setMikeSpeaking(roomId, account, remote);
            }

            // Updates the title bar only for accounts that hold a seat in this room, using
            // MiniGameManager's readiness for that account.
            @Override
            public void onPlayerIn(boolean speaker, String account) {
                if (LiveRoomManager.getInstance().getMike(roomId, account) != null) {
                    boolean speaking = MiniGameManager.getInstance().isReady(account);
                    titleBar.setMikeSpeaking(roomId, account, speaking);
                }
            }
        });
    }

    /**
     * Guarded by finishing, which stays true until closeGame resets it. Repeat calls while the
     * ended dialog is open therefore do nothing. A user in the first seat reports code 3 and
     * closes; every other user gets showGameEndedDialog.
     */
    public void onGameFinished() {
        if (finishing) {
            return;
        }
        finishing = true;
        SeatInfo mike = LiveRoomManager.getInstance().getFirstMike(roomId);
        if (mike != null && mike.getUser() != null
                && TextUtils.equals(AppParams.getAccid(), mike.getUser().getAccid())) {
            RoomApi.reportGameEnter(3, roomId, gameType);
            closeGame();
        } else {
            showGameEndedDialog();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * True only while visible and in zego mode, so H5 games and the hidden overlay are excluded.
     */
    public boolean isZegoGameShowing() {
        return getVisibility() == VISIBLE && zegoMode;
    }

    /**
     * Mike updates reach the title bar only while a zego game is showing.
     */
    public void loadMikes(String message) {
        if (isZegoGameShowing()) {
            titleBar.loadMikes(message);
        }
    }

    /**
     * Messages that arrive while hidden are dropped; the open methods reload the chat from history
     * instead.
     */
    public void addChatMessage(MessageInfo message) {
        if (isShowing()) {
            chatView.addMessage(message);
            chatView.start();
        }
    }

    public void setOnGameEventListener(OnGameMessageListener listener) {
        gameMessageListener = listener;
    }

    public void setOnGameShowHideListener(OnGameShowHideListener listener) {
        showHideListener = listener;
    }

    /**
     * The choice is made in four cases. Seat 1 in zego mode gets the end dialog, and seat 1 in H5
     * mode gets the leave dialog. Anyone else in zego mode gets the exit dialog, and anyone else
     * in H5 mode closes immediately.
     */
    public void onGameButtonClick() {
        if (isCaptain()) {
            if (zegoMode) {
                showEndGameDialog();
            } else {
                showLeaveGameDialog();
            }
        } else {
            if (zegoMode) {
                showExitGameDialog();
            } else {
                closeGame();
            }
        }
    }

    /**
     * Looks up the seat by invite code rather than by accid. Only seat number 1 counts, and a
     * missing seat returns false.
     */
    private boolean isCaptain() {
        SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId,
                AppParams.getInviteCode());
        return mike != null && mike.getMikeNo() == 1;
    }

    /**
     * Forwarded to MiniGameManager in either mode, even when no zego game is loaded.
     */
    public void pause() {
        MiniGameManager.getInstance().onPause();
    }

    public void resume() {
        MiniGameManager.getInstance().onResume();
    }

    /**
     * Tears down in order: it ends and releases the mini game, clears both containers, releases
     * the chat, collapses the panel, resets the flags, hides the overlay and destroys the web
     * view. Any exception is caught and printed. The finally block repeats the flag resets so they
     * hold even after a failure, and it restores self volume from the seat's close-speak flag,
     * clears the current game URL and turns off in-ear monitoring.
     */
    public void closeGame() {
        try {
            MiniGameManager.getInstance().endGame();
            MiniGameManager.getInstance().release();
            webContainer.removeAllViews();
            zegoContainer.removeAllViews();
            chatView.release();
            // The height is written directly into the params; the later visibility change requests
            // the new layout.
            panelLayout.getLayoutParams().height = DimensionUtils.dpToPx(125);
            toggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.s4, 0, 0, 0);
            toggleText.setText("展开");
            expanded = false;
            zegoMode = false;
            finishing = false;
            setVisibility(GONE);
            // The view has already been removed from webContainer above. Stopping, clearing and
            // destroying it, then setting it to null, lets ensureWebView build a new one on the
            // next open.
            if (gameWebView != null) {
                gameWebView.stopLoading();
                gameWebView.removeAllViews();
                gameWebView.destroy();
                gameWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            expanded = false;
            zegoMode = false;
            finishing = false;
            SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, AppParams.getAccid());
            if (mike != null) {
                KtvManager.getInstance().setVolumeForSelf(mike.isCloseSpeak());
            }
            GameUrlHelper.setCurrentUrl("");
            KtvManager.getInstance().setInEarMonitoring(false);
        }
    }

    /**
     * Receives web game results, which ensureWebView always sends with type "6".
     */
    public interface OnGameMessageListener {
        void sendGameMessage(String sequence, String type, String message);
    }

    /**
     * Host callbacks: start and end of zego loading, recent chat history for seeding the panel,
     * show and hide requests from the chat area and hint bar, and the room notice sent after the
     * seat-1 user ends a zego game.
     */
    public interface OnGameShowHideListener {
        void sendMessage(MessageInfo message);

        void onLoadStart();

        void onLoadEnd();

        List<MessageInfo> getRecentMessages();

        void onShow();

        void onHide();
    }
}
