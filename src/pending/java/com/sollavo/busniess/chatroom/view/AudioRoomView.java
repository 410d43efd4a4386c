/*
 * Runs the audio chat room screen: it inflates a fixed layout, joins a room on enterRoom, loads
 * its info, then builds one seat template with a matching title bar and bottom bar chosen from the
 * room's live type and sub type. Room state lives in the RoomDataManager singleton keyed by
 * roomId, and this view reads it there instead of keeping its own copy. Three listeners feed it:
 * AppEventBus events reach update, RTC audio callbacks reach rtcListener, and room events reach
 * rtcDataListener. Teardown goes through destroy, which keeps data for a minimized room only when
 * onInit set pendingRestore and otherwise calls releaseRoom.
 */
package com.sollavo.busniess.chatroom.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.sollavo.business.WebUrls;
import com.sollavo.business.app.account.store.AccountStore;
import com.sollavo.business.app.core.ActivityTracker;
import com.sollavo.business.app.core.AppEventBus;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.config.store.ConfigStore;
import com.sollavo.business.common.dialog.CommonDialogBuilder;
import com.sollavo.business.common.dialog.base.CommonDialog;
import com.sollavo.business.common.dialog.base.OnDialogDismissListener;
import com.sollavo.business.common.dialog.base.OnLeftButtonClickListener;
import com.sollavo.business.common.dialog.base.OnRightButtonClickListener;
import com.sollavo.business.common.toast.ToastUtils;
import com.sollavo.business.common.view.dialog.LoadingDialog;
import com.sollavo.business.common.view.dialog.LoadingDialogFactory;
import com.sollavo.business.permission.PermissionCallback;
import com.sollavo.business.permission.PermissionManager;
import com.sollavo.business.report.bean.ErrorReport;
import com.sollavo.business.report.upload.ErrorReporter;
import com.sollavo.business.track.TrackUtils;
import com.sollavo.business.utils.ActivityUtils;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.busniess.banner.api.BannerApi;
import com.sollavo.busniess.banner.bean.BannerBean;
import com.sollavo.busniess.banner.callback.BannerCallback;
import com.sollavo.busniess.banner.view.DragBannerView;
import com.sollavo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.sollavo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.sollavo.busniess.chatroom.bean.KtvSongInfo;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.MorePowerBean;
import com.sollavo.busniess.chatroom.bean.PkRankVoInfo;
import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import com.sollavo.busniess.chatroom.bean.RoomFriendRelation;
import com.sollavo.busniess.chatroom.bean.RoomGameBean;
import com.sollavo.busniess.chatroom.bean.RoomGameInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatBackgroundStyle;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.bean.UpSeatInfo;
import com.sollavo.busniess.chatroom.chat.SimpleChatView;
import com.sollavo.busniess.chatroom.contract.BottomMenuListener;
import com.sollavo.busniess.chatroom.callback.RoomBridge;
import com.sollavo.busniess.rtc.RtcEventListener;
import com.sollavo.busniess.chatroom.contract.SeatItemView;
import com.sollavo.busniess.chatroom.contract.SeatsTemplate;
import com.sollavo.busniess.chatroom.contract.TitleMenuListener;
import com.sollavo.busniess.chatroom.dialog.CloseRoomDialog;
import com.sollavo.busniess.chatroom.dialog.EditRoomInfoDialog;
import com.sollavo.busniess.chatroom.dialog.EditRoomNameDialog;
import com.sollavo.busniess.chatroom.dialog.FaceDialog;
import com.sollavo.busniess.chatroom.dialog.GameStartTimeDialog;
import com.sollavo.busniess.chatroom.dialog.KtvOrderSongDialog;
import com.sollavo.busniess.chatroom.dialog.MikeManageDialog;
import com.sollavo.busniess.chatroom.dialog.ModifyPasswordDialog;
import com.sollavo.busniess.chatroom.dialog.RoomBgDialog;
import com.sollavo.busniess.chatroom.dialog.RoomDecorationDialog;
import com.sollavo.busniess.chatroom.dialog.RoomMoreMenuDialog;
import com.sollavo.busniess.chatroom.dialog.RoomSettingDialog;
import com.sollavo.busniess.chatroom.dialog.SeatOperateDialog;
import com.sollavo.busniess.chatroom.dialog.SetPasswordDialog;
import com.sollavo.busniess.chatroom.dialog.TipDialog;
import com.sollavo.busniess.chatroom.dialog.UserProfileDialog;
import com.sollavo.busniess.chatroom.dialog.VoiceCheckDialog;
import com.sollavo.busniess.chatroom.event.RoomEventListener;
import com.sollavo.busniess.chatroom.manager.FriendRelationCache;
import com.sollavo.busniess.chatroom.manager.GameUrlHelper;
import com.sollavo.busniess.chatroom.manager.KtvPlayManager;
import com.sollavo.busniess.chatroom.manager.NetworkState;
import com.sollavo.busniess.chatroom.manager.RoomApi;
import com.sollavo.busniess.chatroom.manager.RoomDataManager;
import com.sollavo.busniess.chatroom.manager.RoomFloatManager;
import com.sollavo.busniess.chatroom.manager.RoomGuideManager;
import com.sollavo.busniess.chatroom.manager.RoomImGroupManager;
import com.sollavo.busniess.chatroom.manager.RoomMessageFactory;
import com.sollavo.busniess.chatroom.manager.RoomOnlineManager;
import com.sollavo.busniess.chatroom.manager.RoomStatReporter;
import com.sollavo.busniess.chatroom.manager.RoomTaskManager;
import com.sollavo.busniess.chatroom.manager.RtcManager;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.busniess.chatroom.template.AudioSeatsCpSmallDark;
import com.sollavo.busniess.chatroom.template.AudioSeatsFamilyPk;
import com.sollavo.busniess.chatroom.template.AudioSeatsFiveCp;
import com.sollavo.busniess.chatroom.template.AudioSeatsKtv;
import com.sollavo.busniess.chatroom.template.AudioSeatsSmallDark;
import com.sollavo.busniess.chatroom.template.AudioSeatsSmallDarkNine;
import com.sollavo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.sollavo.busniess.chatroom.util.RoomTypeUtils;
import com.sollavo.busniess.chatroom.widget.CpLayer;
import com.sollavo.busniess.chatroom.widget.GameH5WebViewLayout;
import com.sollavo.busniess.chatroom.widget.GameStatusView;
import com.sollavo.busniess.chatroom.widget.NobleEnterAnimView;
import com.sollavo.busniess.chatroom.widget.RoomBgView;
import com.sollavo.busniess.chatroom.widget.RoomInputNavBottomBar;
import com.sollavo.busniess.chatroom.widget.RoomTitleBar;
import com.sollavo.busniess.chatroom.widget.SmallDarkRoomTitleBar;
import com.sollavo.busniess.chatroom.widget.UpSeatMakeMoneyView;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.family.bean.FamilyMemberInfo;
import com.sollavo.busniess.gift.view.ChatRoomGiftUserView;
import com.sollavo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.sollavo.busniess.im.face.FaceAnimManager;
import com.sollavo.busniess.im.face.SeriesFace;
import com.sollavo.busniess.im.message.model.ChatMessage;
import com.sollavo.busniess.im.sender.GroupMessageSender;
import com.sollavo.busniess.input.dialog.ChatInputDialog;
import com.sollavo.busniess.input.listener.InputStateListener;
import com.sollavo.busniess.input.listener.OnSendListener;
import com.sollavo.busniess.main.dialog.RoomExitGuide;
import com.sollavo.busniess.main.dialog.TeenModeDialog;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;
import com.sollavo.busniess.nativeh5.router.H5Router;
import com.sollavo.busniess.pay.RechargeHelper;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.busniess.push.foreground.WoWoLocalPushNotificationService;
import com.sollavo.busniess.rtc.AudioVolumeInfo;
import com.sollavo.busniess.rtc.RtcClient;
import com.sollavo.busniess.rtc.RtcInitCallback;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AudioRoomView extends RelativeLayout implements Observer {

    /**
     * Set by casting the context in initViews, so this view must be created with an Activity
     * context or construction throws ClassCastException.
     */
    Activity activity;
    private SVGAImageView loadingAnim;
    private View loadingBg;
    RoomTitleBar titleBar;
    SeatsTemplate seatsView;
    private RelativeLayout seatsLayoutPlace;
    SimpleChatView chatView;
    private RelativeLayout inputContainer;
    private ImageView cpListButton;
    private ImageView pkButton;
    private ImageView orderSongButton;
    CloseRoomDialog closeRoomDialog;
    MikeManageDialog confirmDialog;
    private RelativeLayout titleBarContainer;
    RoomInputNavBottomBar navBottomBar;
    private ChatInputDialog inputDialog;
    CpLayer cpLayer;
    private DragBannerView dragBanner;
    private RoomMoreMenuDialog songMenuDialog;
    SeatOperateDialog seatDialog;
    /**
     * Start of the current viewing period in epoch milliseconds. Stat reports send (now -
     * enterTimeMillis) / 1000 as seconds, and each successful mode switch resets it, so the next
     * period counts from the switch.
     */
    private long enterTimeMillis = 0L;
    private RoomSettingDialog roomSettingDialog;
    private LoadingDialog loadingDialog;
    private FaceDialog faceDialog;
    /**
     * Unsent chat text kept between input dialog openings. It is saved when the dialog hides,
     * cleared after a successful send, and discarded when the dialog opens for an @ mention.
     */
    private String inputDraft;
    NobleEnterAnimView nobleEnterAnim;
    /**
     * Starts from the enter info and may be replaced by the server password for owners in
     * loadRoomInfo. Its emptiness decides whether menu option 5 opens the set-password or the
     * modify-password dialog.
     */
    private String roomPassword;
    private boolean isFamilyOwner;
    UserProfileDialog profileDialog;
    FamilyMemberInfo familyMember;
    GameStatusView gameStatusView;
    GameH5WebViewLayout gameH5View;
    UpSeatMakeMoneyView makeMoneyView;
    VoiceCheckDialog voiceCheckDialog;
    /**
     * Batch id from the enter info, passed unchanged with every RoomStatReporter call.
     */
    String dispatchBatchId;
    /**
     * Single animator reused by animateChatMargin for every chat margin change.
     */
    private ValueAnimator seatAnimator;
    /**
     * Key for every RoomDataManager and RoomApi call in this view; loadRoomInfo overwrites it with
     * the id it loads.
     */
    String roomId;
    /**
     * Channel id used by sendMessage to route group messages; it is assigned only when room info
     * loads successfully.
     */
    String rtcChannelId;

    GiftDisplayPanelWidget giftPanel;
    /**
     * Epoch milliseconds of the first time the user was seen on a seat; 0 means not yet recorded.
     * loadRoomInfo sets it once, and leaveRoomById turns it into on-mic seconds.
     */
    long firstSeatTimeMillis = 0L;

    // ═══════════════════════════════════════════════════════════════════
    //  Constructors
    // ═══════════════════════════════════════════════════════════════════

    public AudioRoomView(Context context) {
        // Every constructor calls initViews after super, so inflation and listener setup run
        // whichever constructor the inflater uses.
        super(context);
        initViews();
    }

    public AudioRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the static part of the screen and wires the buttons that exist from the start.
     * Seats, title bar and bottom bar are not created here; setTemplate adds them later into the
     * placeholder containers found below.
     */
    private void initViews() {
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.audio_room_view, this);

        // Turning off clipping on this root lets child views and animations draw past their
        // parents' bounds.
        setClipChildren(false);
        setClipToPadding(false);

        makeMoneyView = findViewById(R.id.make_money_view);
        roomBgView = findViewById(R.id.room_bg_view);
        loadingAnim = findViewById(R.id.siv_loading);
        loadingBg = findViewById(R.id.loading_bg);
        titleBarContainer = findViewById(R.id.titleBarContainer);
        seatsLayoutPlace = findViewById(R.id.seatsLayoutPlace);
        chatView = findViewById(R.id.simpleChatView);
        dragBanner = findViewById(R.id.drag_banner_view);

        inputContainer = findViewById(R.id.inputContainer);
        cpListButton = findViewById(R.id.im_cp_list);
        gameStatusView = findViewById(R.id.game_status);
        pkButton = findViewById(R.id.iv_pk);
        orderSongButton = findViewById(R.id.iv_order_song);
        gameH5View = findViewById(R.id.game_h5_view);

        nobleEnterAnim = findViewById(R.id.noblePlayAnim);

        // Hands the loading view and the common_loading.svga asset to the helper; hideEnterLoading
        // and both teardown paths later call methods on the same view.
        com.zalronix.li00IIlii0.l000(loadingAnim, "common_loading.svga");
        // Subscribes this view to app events delivered to update. The matching deleteObserver is
        // in destroy, so events keep arriving until destroy runs.
        AppEventBus.getInstance().addObserver(this);

        bindGameListeners();

        // Tracks the click with a sub-type-specific event when room info exists (sub type 2 versus
        // any other). The CP list page opens either way, even when room info is missing.
        cpListButton.setOnClickListener(v -> {
            LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
            if (room != null) {
                if (room.getSubLiveType() == 2) {
                    TrackUtils.trackClick("");
                } else {
                    TrackUtils.trackClick("");
                }
            }
            H5Router.open(activity, WebUrls.CP_LIST_URL);
        });
        // Moves the family PK through its states: status 1 requests 2, status 2 asks for
        // confirmation and requests 3, and status 3 shows the once-per-day limit toast. Any other
        // status, for example 0, also maps to 3 and is sent without a dialog.
        pkButton.setOnClickListener(v -> {
            LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
            if (room == null) return;
            PkRankVoInfo pkRankVoInfo = room.getPkRankVoInfo();
            if (pkRankVoInfo.getPkStatus() == 3) {
                ToastUtils.show("每个家族每天只能发起一次PK");
                return;
            }
            int targetPkStatus = pkRankVoInfo.getPkStatus() == 1 ? 2 : 3;
            // Only ending a running PK (status 2) goes through a confirmation dialog; starting one
            // calls changePkMode directly.
            if (pkRankVoInfo.getPkStatus() == 2) {
                CommonDialog commonDialog = CommonDialogBuilder.with(getContext())
                        .create(getContext());
                commonDialog.setTitle("");
                commonDialog.setTitleColor(Color.parseColor("#111111"));
                commonDialog.setRichMessage(StringUtils.highlight(
                        "确认结束本次家族PK，" +
                                "#请谨慎操作!!!#",
                        Color.parseColor("#f44b50")));
                commonDialog.setLeftText("");
                commonDialog.setLeftTextColor(Color.parseColor("#FEB822"));
                commonDialog.setRightText("");
                commonDialog.setRightTextColor(Color.parseColor("#BEBEBE"));
                // In this dialog the left button is the confirm action that ends the PK; the right
                // button only closes.
                commonDialog.setOnLeftClickListener(new OnLeftButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        changePkMode(targetPkStatus);
                        dialog.dismiss();
                    }
                });
                commonDialog.setOnRightClickListener(new OnRightButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
                commonDialog.showDialog();
            } else {
                changePkMode(targetPkStatus);
            }
        });
        // Opens the song picker with the shared ktvOrderTabs list, which loadKtvOrderTabs refills
        // in place. The cast requires the host activity to be a FragmentActivity.
        orderSongButton.setOnClickListener(v -> {
            TrackUtils.trackClick("");
            new KtvOrderSongDialog((FragmentActivity) getContext())
                    .open(getRoomId(), ktvOrderTabs);
        });
    }

    /**
     * Shows the blocking loading dialog while the PK status request runs, and hides it on both
     * success and failure. The button icon is not changed here; refreshPkButton reads the status
     * from RoomDataManager.
     */
    private void changePkMode(int targetMode) {
        showLoadingDialog();
        RoomApi.changePkStatus(roomId, String.valueOf(targetMode), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                hideLoadingDialog();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Connects the game status strip to the embedded H5 game view, and lets the game view reach
     * back into chat, gifts and the loading dialog of this room.
     */
    private void bindGameListeners() {
        gameStatusView.setOnGameClickListener(new GameStatusView.OnGameClickListener() {
            @Override
            public void onGameClick(String gameId, String gameName, String gameUrl, String jumpType) {
                // jumpType "8" opens the game full screen and "6" half screen. Any other value
                // opens nothing and files an error report of type 28 carrying the type, URL and
                // game id.
                if (TextUtils.equals("8", jumpType)) {
                    gameH5View.showFullScreenGame(gameId, gameName, gameUrl);
                } else if (TextUtils.equals("6", jumpType)) {
                    gameH5View.showHalfScreenGame(gameId, gameName, gameUrl);
                } else {
                    ErrorReport errorReport = new ErrorReport();
                    errorReport.setType(28);
                    errorReport.setEvent("room_enter_game_error");
                    errorReport.setMessage("出现未知游戏类型:" + jumpType + "---gameUrl:" + gameUrl + "---gameId:" + gameId);
                    ErrorReporter.report(errorReport);
                }
            }
        });

        // Builds an invite message from the running game, falling back to GameUrlHelper for the
        // URL when there is no game info. It is sent to the group without adding it to the local
        // chat (showInChat false).
        gameH5View.setOnGameEventListener(new GameH5WebViewLayout.OnGameEventListener() {
            @Override
            public void onInvite(String gameTitle, String imgPath, String gameUrl) {
                RoomGameInfo info = gameStatusView.getRoomGameInfo();
                String gameId = info != null ? info.getGameId() : "";
                String cover = info != null ? info.getCover() : "";
                ChatMessage gameMsg = RoomMessageFactory.createGameMessage(
                        roomId,
                        gameId,
                        cover,
                        "快来和我一起玩" + gameTitle + "",
                        2,
                        info != null ? info.getGameUrl() : GameUrlHelper.getGameUrl(gameId),
                        "",
                        imgPath);
                sendMessage(gameMsg, false);
            }
        });

        gameH5View.setOnGameShowHideListener(new GameH5WebViewLayout.OnGameShowHideListener() {
            @Override
            public void onInputClick() {
                openInput();
            }

            @Override
            public void onGiftClick() {
                // Official rooms fetch gift targets with one filter and enable targeting whenever
                // any exist. Other rooms use the "0" filter and also need the session's gift-give
                // switch to be "1". The bottom bar's onGiftClick repeats this logic.
                List<Seat> selfSeats;
                if (RoomDataManager.getInstance().isOfficialRoom(roomId)) {
                    selfSeats = RoomDataManager.getInstance().getGiftTargetSeats(roomId, "");
                    giftPanel.setTargetEnable(selfSeats.size() > 0, true);
                } else {
                    selfSeats = RoomDataManager.getInstance().getGiftTargetSeats(roomId, "0");
                    giftPanel.setTargetEnable(selfSeats.size() > 0 && TextUtils.equals(UserSession.getGiftGiveSwitch(), "1"), true);
                }
                giftPanel.showPanel();
            }

            @Override
            public void onSendMessage(ChatMessage gameMsg) {
                sendMessage(gameMsg, false);
            }

            @Override
            public void onShowLoading() {
                showLoadingDialog();
            }

            @Override
            public void onHideLoading() {
                hideLoadingDialog();
            }

            // Gives the game view the messages currently held by the chat adapter.
            @Override
            public List<ChatMessage> getChatMessages() {
                return chatView.getAdapterData();
            }
        });
    }

    /**
     * Acts only in family PK rooms; other rooms leave the button's visibility untouched. Managers
     * see the button with a stop icon while status is 2 and a start icon otherwise, and
     * non-managers have it hidden. Both branches refresh the PK seat template, so this must run
     * after setTemplate.
     */
    final void refreshPkButton() {
        if (RoomDataManager.getInstance().isFamilyPkRoom(roomId)) {
            if (RoomDataManager.getInstance().isFamilyManager(roomId, UserSession.getAccid())) {
                pkButton.setVisibility(VISIBLE);
                LiveInfo roomInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
                if (roomInfo.getPkRankVoInfo().getPkStatus() == 2) {
                    pkButton.setImageResource(R.drawable.ic_stop_pk);
                } else {
                    pkButton.setImageResource(R.drawable.ic_start_pk);
                }
                if (seatsView instanceof AudioSeatsFamilyPk) {
                    ((AudioSeatsFamilyPk) seatsView).refreshPkState();
                }
            } else {
                if (seatsView instanceof AudioSeatsFamilyPk) {
                    ((AudioSeatsFamilyPk) seatsView).refreshPkState();
                }
                pkButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The song-order button is visible only in KTV mode while the current user holds a seat. A
     * show event is tracked each time it is made visible.
     */
    final void refreshOrderSongButton() {
        if (RoomDataManager.getInstance().isKtvMode(roomId)) {
            boolean czRoom = RoomDataManager.getInstance().isSelfOnSeat(roomId);
            if (czRoom) {
                orderSongButton.setVisibility(VISIBLE);
                TrackUtils.trackShow("");
            } else {
                orderSongButton.setVisibility(GONE);
            }
        } else {
            orderSongButton.setVisibility(GONE);
        }
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Called from setTemplate after a fresh title bar is built, because listeners belong to that
     * instance and a template switch would otherwise leave the new bar unwired.
     */
    private void bindTitleBarListeners() {
        titleBar.setMenuClickListener(new TitleMenuListener() {
            @Override
            public void onCloseClick() {
                // Official rooms are minimized to the floating window instead of being exited.
                if (RoomDataManager.getInstance().isOfficialRoom(roomId)) {
                    minimizeRoom();
                } else {
                    handleExit(false);
                }
            }

            @Override
            public void onEditRoomInfo(String currName, String currIntro) {
                // Official rooms can edit only the name, and the callback passes the new name in
                // both title bar slots. Other rooms edit name and intro together.
                if (RoomDataManager.getInstance().isOfficialRoom(roomId)) {
                    EditRoomNameDialog dialog = EditRoomNameDialog.create(getContext(), roomId, currName);
                    dialog.setOnNameChangedListener(new EditRoomNameDialog.OnNameChangedListener() {
                        @Override
                        public void onNameChanged(String newName) {
                            titleBar.updateRoomInfo(newName, newName);
                        }
                    });
                    dialog.show();
                } else {
                    EditRoomInfoDialog dialog = EditRoomInfoDialog.create(getContext(), roomId, currName, currIntro);
                    dialog.setOnInfoChangedListener(new EditRoomInfoDialog.OnInfoChangedListener() {
                        @Override
                        public void onInfoChanged(String newName, String newIntro) {
                            titleBar.updateRoomInfo(newName, newIntro);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Leaves the room along one of two paths. The quit-channel path quits at once unless the user
     * is seated and an activity is in front, in which case it asks first. The other path asks only
     * the room owner before leaving. Every call in this file passes false.
     */
    private void handleExit(boolean isQuitChannel) {
        LiveInfo lInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
        // Refreshes the owner id so the owner check below uses current data; when live info is
        // missing, the previous roomAccid stays.
        if (lInfo != null) {
            roomAccid = lInfo.getAccid();
        }
        if (isQuitChannel) {
            Activity foregroundActivity = ActivityTracker.getTopActivity();
            if (foregroundActivity == null || !RoomDataManager.getInstance().isSelfOnSeat(roomId)) {
                RoomDataManager.getInstance().quitRoom();
            } else {
                CommonDialogBuilder.with(foregroundActivity)
                        .setTitle("")
                        .setMessage("当前正在麦上，是否要退出房间？")
                        .setLeftText("")
                        .setLeftTextColor(-7703049)
                        .setRightText("")
                        .setRightTextColor(-4276546)
                        .setOnLeftClickListener(new OnLeftButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                // Marks this dismissal as confirmed so the dismiss listener skips
                                // cancel tracking. The listener resets the flag after each
                                // dismissal, and the same flag serves the game and seat-cost
                                // dialogs.
                                skipExitConfirm = true;
                                RoomDataManager.getInstance().quitRoom();
                                TrackUtils.trackClick(RoomDataManager.getInstance().isCpSmallDarkRoom(roomId)
                                        ? ""
                                        : "");
                                dialog.dismiss();
                            }
                        })
                        .setOnRightClickListener(new OnRightButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDialogDismissListener(new OnDialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (!skipExitConfirm) {
                                    TrackUtils.trackCancel(RoomDataManager.getInstance().isCpSmallDarkRoom(roomId)
                                            ? ""
                                            : "");
                                }
                                skipExitConfirm = false;
                            }
                        })
                        .showDialog();
                TrackUtils.trackShow(RoomDataManager.getInstance().isCpSmallDarkRoom(roomId)
                        ? ""
                        : "");
            }
        } else {
            // Only the room owner gets a confirmation tip before leaveRoom; other users leave at
            // once.
            if (TextUtils.equals(UserSession.getAccid(), roomAccid)) {
                TipDialog dialog = TipDialog.create(getContext());
                dialog.setContent("");
                dialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog d) {
                        leaveRoom();
                        d.dismiss();
                    }
                });
                dialog.show();
            } else {
                leaveRoom();
            }
        }
    }

    /**
     * Called from setTemplate after a fresh bottom bar is built. It relies on giftPanel, which
     * setupGiftPanel creates earlier in loadRoomInfo.
     */
    private void bindBottomBarListeners() {
        navBottomBar.setMenuClickListener(new BottomMenuListener() {
            @Override
            public void onGiftClick() {
                List<Seat> selfSeats;
                if (RoomDataManager.getInstance().isOfficialRoom(roomId)) {
                    selfSeats = RoomDataManager.getInstance().getGiftTargetSeats(roomId, "");
                    giftPanel.setTargetEnable(selfSeats.size() > 0, true);
                } else {
                    selfSeats = RoomDataManager.getInstance().getGiftTargetSeats(roomId, "0");
                    giftPanel.setTargetEnable(selfSeats.size() > 0 && TextUtils.equals(UserSession.getGiftGiveSwitch(), "1"), true);
                }
                giftPanel.showPanel();
            }

            @Override
            public void onMoreClick() {
                // A new menu dialog is built on every open, so the option handler always sees the
                // current roomId.
                songMenuDialog = RoomMoreMenuDialog.create(getContext(), roomId);
                songMenuDialog.setOnMenuClickListener(new RoomMoreMenuDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(int optionId) {
                        // Live info is read here without a null check, so these options assume the
                        // room has loaded.
                        LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
                        // Room type derived from live type and sub type; only the background and
                        // decoration dialogs use it.
                        int subEnterSource = RoomTypeUtils.getRoomType(room.getLiveType(), room.getSubLiveType());
                        switch (optionId) {
                            // Options 1 and 2 switch the CP room to the three-person (sub type 1)
                            // or five-person (sub type 2) layout. A request for the mode already
                            // active ends with a toast.
                            case 1:
                            case 2: {
                                if (optionId == 1) {
                                    if (1 == room.getSubLiveType()) {
                                        ToastUtils.show("当前已是三人组CP模式");
                                        return;
                                    }
                                } else {
                                    if (2 == room.getSubLiveType()) {
                                        ToastUtils.show("当前已是五人组CP模式");
                                        return;
                                    }
                                }
                                TipDialog dialog = TipDialog.create(getContext());
                                dialog.setContent(optionId == 1 ? "是否切换到三人CP开黑模式" : "是否切换到五人CP开黑模式");
                                dialog.setLeftButton("", Color.parseColor("#747C9C"));
                                dialog.setRightButton("", Color.parseColor("#D0E0FF"));
                                dialog.setOnPositiveListener(new TipDialog.OnPositiveListener() {
                                    @Override
                                    public void onPositive(Dialog d) {
                                        d.dismiss();
                                        showLoadingDialog();
                                        // The sub type is captured before the request because
                                        // success flips it locally (1 becomes 2, 2 becomes 1)
                                        // instead of reading it back. Stats then get the seconds
                                        // spent in the old mode; for example, an entry 90 s
                                        // earlier reports 90. enterTimeMillis is then reset.
                                        final int oldSubType = room.getSubLiveType();
                                        RoomApi.switchRoomMode(roomId,
                                                room.getLiveType(),
                                                optionId == 1 ? String.valueOf(1) : String.valueOf(2),
                                                new ResultCallback2<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean bResult) {
                                                        LiveInfo updatedRoom = RoomDataManager.getInstance().getLiveInfo(roomId);
                                                        if (updatedRoom != null) {
                                                            if (oldSubType == 1) {
                                                                updatedRoom.setSubLiveType(2);
                                                            } else if (oldSubType == 2) {
                                                                updatedRoom.setSubLiveType(1);
                                                            }
                                                            RoomStatReporter.reportModeSwitch(enterSource, 6, (System.currentTimeMillis() - enterTimeMillis) / 1000, roomId, dispatchBatchId, oldSubType);
                                                            RoomStatReporter.report(enterSource, 5, 0, roomId, dispatchBatchId);
                                                            enterTimeMillis = System.currentTimeMillis();
                                                        }
                                                        hideLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String errorMessage) {
                                                        ToastUtils.show(errorMessage);
                                                        hideLoadingDialog();
                                                    }
                                                });
                                    }
                                });
                                dialog.show();
                                break;
                            }
                            // The settings dialog is created once and reused; tapping again while
                            // it is showing does not reopen it.
                            case 3:
                                if (roomSettingDialog == null) {
                                    roomSettingDialog = new RoomSettingDialog(getContext());
                                }
                                if (!roomSettingDialog.isShowing()) {
                                    roomSettingDialog.setRoomId(roomId);
                                    roomSettingDialog.show();
                                }
                                break;
                            // Option 4 toggles the small dark room between five and nine seats.
                            // The target is nine unless the sub type is already 2, and "2" is
                            // requested for nine, "1" for five.
                            case 4: {
                                boolean switchToNine = 2 != room.getSubLiveType();
                                TrackUtils.trackClickWithExtra("", getMaterialId());
                                TipDialog dialog = TipDialog.create(getContext());
                                dialog.setContent(switchToNine ? "是否切换小黑屋9人麦位模式" : "是否切换小黑屋5人麦位模式");
                                dialog.setLeftButton("", Color.parseColor("#747C9C"));
                                dialog.setRightButton("", Color.parseColor("#D0E0FF"));
                                dialog.setOnPositiveListener(new TipDialog.OnPositiveListener() {
                                    @Override
                                    public void onPositive(Dialog d) {
                                        d.dismiss();
                                        showLoadingDialog();
                                        // On success, sub type 1 becomes 2 and 2 becomes 1; sub
                                        // type 3 becomes 2 only when switching to nine. For
                                        // example, a room at 3 moving to nine ends at 2, and any
                                        // other old value is left as is.
                                        final int oldSubType = room.getSubLiveType();
                                        RoomApi.switchRoomMode(roomId,
                                                room.getLiveType(),
                                                switchToNine ? String.valueOf(2) : String.valueOf(1),
                                                new ResultCallback2<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean bResult) {
                                                        LiveInfo updatedRoom = RoomDataManager.getInstance().getLiveInfo(roomId);
                                                        if (updatedRoom != null) {
                                                            if (oldSubType == 1) {
                                                                updatedRoom.setSubLiveType(2);
                                                            } else if (oldSubType == 2) {
                                                                updatedRoom.setSubLiveType(1);
                                                            } else if (switchToNine && oldSubType == 3) {
                                                                updatedRoom.setSubLiveType(2);
                                                            }
                                                            RoomStatReporter.reportModeSwitch(enterSource, 6, (System.currentTimeMillis() - enterTimeMillis) / 1000, roomId, dispatchBatchId, oldSubType);
                                                            RoomStatReporter.report(enterSource, 5, 0, roomId, dispatchBatchId);
                                                            enterTimeMillis = System.currentTimeMillis();
                                                        }
                                                        hideLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String errorMessage) {
                                                        ToastUtils.show(errorMessage);
                                                        hideLoadingDialog();
                                                    }
                                                });
                                    }
                                });
                                dialog.show();
                                break;
                            }
                            // With no stored password the set dialog opens, otherwise the modify
                            // dialog with the current one. Both callbacks store the new password,
                            // so the next open takes the modify branch.
                            case 5:
                                TrackUtils.trackClickWithExtra("", getMaterialId());
                                if (TextUtils.isEmpty(roomPassword)) {
                                    new SetPasswordDialog(activity)
                                            .open(roomId, new SetPasswordDialog.OnPasswordSetListener() {
                                                @Override
                                                public void onPasswordSet(@NonNull String password) {
                                                    roomPassword = password;
                                                }
                                            });
                                } else {
                                    new ModifyPasswordDialog(activity)
                                            .open(roomId, roomPassword, new ModifyPasswordDialog.OnPasswordChangedListener() {
                                                @Override
                                                public void onPasswordChanged(@NonNull String password) {
                                                    roomPassword = password;
                                                }
                                            });
                                }
                                break;
                            // The background dialog is seeded with the room's current background
                            // image.
                            case 6: {
                                RoomBgBean rbg = new RoomBgBean();
                                rbg.setBackgroundImg(room.getRoomBg());
                                new RoomBgDialog(activity, room.getId(), subEnterSource, rbg).show();
                                break;
                            }
                            case 7:
                                new RoomDecorationDialog(activity, room.getId(), subEnterSource).show();
                                TrackUtils.trackClick("");
                                break;
                            // Option 8 flips the room between public and locked. The local flag
                            // changes only when the server returns true, and a failure toast
                            // appears only for a non-empty message.
                            case 8: {
                                boolean targetPublic = !room.isPublicRoom();
                                TipDialog dialog = TipDialog.create(getContext());
                                dialog.setContent(targetPublic ? "是否公开房间" : "是否上锁房间");
                                dialog.setLeftButton("", Color.parseColor("#747C9C"));
                                dialog.setRightButton("", Color.parseColor("#D0E0FF"));
                                dialog.setOnPositiveListener(new TipDialog.OnPositiveListener() {
                                    @Override
                                    public void onPositive(Dialog d) {
                                        d.dismiss();
                                        showLoadingDialog();
                                        RoomApi.setRoomPublic(roomId, targetPublic, new ResultCallback2<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean result) {
                                                if (result) {
                                                    LiveInfo info = RoomDataManager.getInstance().getLiveInfo(roomId);
                                                    if (info != null) {
                                                        info.setPublicRoom(targetPublic);
                                                    }
                                                }
                                                hideLoadingDialog();
                                            }

                                            @Override
                                            public void onFailure(int code, String errorMessage) {
                                                if (!TextUtils.isEmpty(errorMessage)) {
                                                    ToastUtils.show(errorMessage);
                                                }
                                                hideLoadingDialog();
                                            }
                                        });
                                    }
                                });
                                dialog.show();
                                break;
                            }
                            case 9:
                                navBottomBar.showVoiceSetting();
                                break;
                            // Option 10 toggles KTV mode. Small dark rooms use sub type 3 for KTV,
                            // other rooms use 2, and both go back to 1. For example, a small dark
                            // room at 1 targets "3", and a CP room at 2 targets "1".
                            case 10: {
                                LiveInfo curRoom = RoomDataManager.getInstance().getLiveInfo(roomId);
                                boolean switchToKtv;
                                String targetSubType;
                                if (RoomDataManager.getInstance().isSmallDarkRoom(roomId)) {
                                    switchToKtv = 3 != curRoom.getSubLiveType();
                                    targetSubType = switchToKtv ? String.valueOf(3) : String.valueOf(1);
                                } else {
                                    switchToKtv = 2 != curRoom.getSubLiveType();
                                    targetSubType = switchToKtv ? String.valueOf(2) : String.valueOf(1);
                                }
                                TipDialog dialog = TipDialog.create(getContext());
                                // When leaving KTV, the prompt warns that someone is singing if
                                // song status is above 0 and not 3.
                                dialog.setContent(switchToKtv ? "是否切换到KTV模式"
                                        : curRoom.getSongStatus() > 0 && curRoom.getSongStatus() != 3
                                        ? "当前有用户在演唱中，是否切换普通模式"
                                        : "是否切换普通模式");
                                dialog.setLeftButton("", Color.parseColor("#747C9C"));
                                dialog.setRightButton("", Color.parseColor("#D0E0FF"));
                                dialog.setOnPositiveListener(new TipDialog.OnPositiveListener() {
                                    @Override
                                    public void onPositive(Dialog d) {
                                        d.dismiss();
                                        showLoadingDialog();
                                        final int oldSubType = curRoom.getSubLiveType();
                                        RoomApi.switchRoomMode(roomId,
                                                curRoom.getLiveType(),
                                                targetSubType,
                                                new ResultCallback2<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean bResult) {
                                                        // The mode-switch stat is sent on every successful
                                                        // call, while the local sub type is set to the
                                                        // requested value only when the server returns true.
                                                        RoomStatReporter.reportModeSwitch(enterSource, 6, (System.currentTimeMillis() - enterTimeMillis) / 1000, roomId, dispatchBatchId, oldSubType);
                                                        if (bResult) {
                                                            LiveInfo w = RoomDataManager.getInstance().getLiveInfo(roomId);
                                                            if (w != null) {
                                                                w.setSubLiveType(StringUtils.toInt(targetSubType));
                                                            }
                                                        }
                                                        RoomStatReporter.report(enterSource, 5, 0, roomId, dispatchBatchId);
                                                        enterTimeMillis = System.currentTimeMillis();
                                                        hideLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String errorMessage) {
                                                        ToastUtils.show(errorMessage);
                                                        hideLoadingDialog();
                                                    }
                                                });
                                    }
                                });
                                dialog.show();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                songMenuDialog.show();
            }

            @Override
            public void onInputClick() {
                openInput();
            }

            @Override
            public void onFaceClick() {
                // The face dialog is built once and then reused for later opens.
                if (faceDialog == null) {
                    faceDialog = new FaceDialog(activity,
                            new FaceDialog.OnFaceSelectedListener() {
                                @Override
                                public void onFaceSelected(SeriesFace face, FaceAnimManager.Callback listener) {
                                    ChatMessage gMsg = RoomMessageFactory.createFaceMessage(face, roomId);
                                    // Plays the face on the user's own seat, found by invite code.
                                    // A room face is sent to the group when the animation starts
                                    // and added to the local chat when it ends. If the user has no
                                    // seat, play is never called and neither callback runs.
                                    playFaceOnSeat(UserSession.getInviteCode(), face,
                                            new FaceAnimManager.Callback() {
                                                @Override
                                                public void onStart() {
                                                    if (face.isRoomFace()) {
                                                        sendMessage(gMsg, false);
                                                    }
                                                    if (listener != null) {
                                                        listener.onStart();
                                                    }
                                                }

                                                @Override
                                                public void onComplete() {
                                                    if (listener != null) {
                                                        listener.onComplete();
                                                    }
                                                    if (face.isRoomFace()) {
                                                        addChatMessage(gMsg);
                                                    }
                                                }
                                            });
                                }
                            });
                }
                faceDialog.show();
            }
        });
    }

    /**
     * Resolves a user to a seat, then to its index in the template, its item view and that view's
     * cover animation. A missing template, seat or item view skips playback.
     */
    private void playFaceOnSeat(final String userAccid, SeriesFace face, FaceAnimManager.Callback listener) {
        if (seatsView != null) {
            Seat seat = RoomDataManager.getInstance().findSeat(roomId, userAccid);
            if (seat != null) {
                int seatNo = seatsView.indexOf(seat);
                SeatItemView holder = seatsView.getSeatItem(seatNo);
                if (holder != null) {
                    SVGAImageView animView = holder.getSeatCoverAnim();
                    FaceAnimManager.getInstance().play(animView, face, listener);
                }
            }
        }
    }

    /**
     * While the room is minimized, messages go to RoomDataManager's cache instead of the view.
     * Otherwise they are shown unless the activity is destroyed, and mirrored into the game view.
     */
    public void addChatMessage(ChatMessage message) {
        if (RoomDataManager.getInstance().isMinimized()) {
            RoomDataManager.getInstance().cacheMessage(message);
        } else if (!ActivityUtils.isDestroyed(activity)) {
            chatView.addMessage(message);
            gameH5View.onChatMessage(message);
        }
    }

    /**
     * Detaches any previous panel before attaching a new one, so each load keeps a single panel.
     * Live type "2", "3" and "4" map to gift scenes 5, 6 and 7, and any other type to scene 2.
     */
    private void setupGiftPanel(LiveInfo roomInfo) {
        GiftDisplayPanelWidget.detach(this, giftPanel);

        int giftScene;
        boolean allForbid = false;
        boolean selfForbid = true;

        if (TextUtils.equals("2", roomInfo.getLiveType())) {
            giftScene = 5;
        } else if (TextUtils.equals("3", roomInfo.getLiveType())) {
            giftScene = 6;
        } else if (TextUtils.equals("4", roomInfo.getLiveType())) {
            giftScene = 7;
        } else {
            // Only scene 2 consults the gift-give switch: "0" hides the give button and "1"
            // enables giving. For example, switch "0" leaves the button hidden and giving
            // disabled; other scenes keep the button shown and giving enabled.
            giftScene = 2;
            allForbid = TextUtils.equals(UserSession.getGiftGiveSwitch(), "0");
            selfForbid = TextUtils.equals(UserSession.getGiftGiveSwitch(), "1");
        }

        giftPanel = GiftDisplayPanelWidget.attach(this, giftScene);
        SeatUser ower = RoomDataManager.getInstance().getHostUser(roomInfo.getId());
        // A room with no host user passes an empty host id to the panel.
        String owerAccid = ower == null ? "" : ower.getAccid();
        giftPanel.setRoomInfo(roomInfo.getChannelId(), roomInfo.getId(), enterSource, roomInfo.getAccid(), owerAccid);

        giftPanel.setGroupInfo(roomInfo.getChannelId(), roomInfo.getFamilyGroupId(), "", roomInfo.getId());
        giftPanel.setHideGiftGiveButton(allForbid);
        giftPanel.setGiveEnable(selfForbid);
    }

    // ═══════════════════════════════════════════════════════════════════
    //  Input
    // ═══════════════════════════════════════════════════════════════════

    private void openInput() {
        // Opens the input without a mention, so the saved draft is restored.
        showInputDialog("", "");
    }

    /**
     * Callers pass the mention text first and an id second; onAtUser passes the nickname and then
     * the accid. Each call replaces the previous dialog, dismissing it first if it is showing.
     */
    private void showInputDialog(String faceAccid, String faceID) {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        inputDialog = new ChatInputDialog(activity);

        // A plain open restores the draft; a mention discards the draft and prefills the @ text.
        if (StringUtils.isEmpty(faceAccid)) {
            inputDialog.setDraft(inputDraft);
        } else {
            inputDraft = "";
            inputDialog.setAtText(faceAccid);
        }

        inputDialog.setInputStateListener(new InputStateListener() {
            @Override
            public void onHide() {
                // Reads the field, which always holds the most recent dialog, so the draft comes
                // from the dialog that was last shown.
                inputDraft = inputDialog.getText();
            }

            @Override
            public void onShow() {
            }
        });

        inputDialog.setOnSendListener(new OnSendListener() {
            @Override
            public void onSend(String content) {
                // Empty text gets a toast, and teen mode blocks sending entirely before any
                // request is made.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show("请输入发送内容~");
                } else {
                    if (TeenModeDialog.checkTeenMode()) {
                        return;
                    }

                    // The text goes to the server first. The result value is not inspected: any
                    // onResult clears the draft and sends a text or @ message to the group, shown
                    // locally on success.
                    RoomApi.sendChatMessage(roomId,
                            content,
                            new ResultCallback3<Boolean>() {
                                @Override
                                public void onResult(Boolean needChatInfo) {
                                    inputDraft = "";
                                    ChatMessage chatInfo;
                                    if (StringUtils.isEmpty(faceAccid)) {
                                        chatInfo = RoomMessageFactory.createTextMessage(roomId, content);
                                    } else {
                                        chatInfo = RoomMessageFactory.createAtMessage(roomId, content,
                                                faceAccid, faceID);
                                    }
                                    sendMessage(chatInfo, true);
                                }
                            });
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Sends through the group sender on rtcChannelId. Only a successful send with showInChat adds
     * the message to chat and to the game view; progress and errors are ignored. It writes to
     * chatView directly, so it does not use addChatMessage's minimized cache.
     */
    private void sendMessage(ChatMessage message, boolean showInChat) {
        GroupMessageSender.send(message, rtcChannelId, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage timMessage) {
                if (showInChat) {
                    chatView.addMessage(message);
                    gameH5View.onChatMessage(message);
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String errorMessage) {
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════
    //  Room loading
    // ═══════════════════════════════════════════════════════════════════

    public void enterRoom(AudioRoomEnterInfo roomEnterInfo) {
        // The enter info is stored first so getEnterTip can read the target nickname later. When
        // restoring a minimized room, the saved enter source replaces the given one unless the
        // saved value is 0.
        enterInfo = roomEnterInfo;
        if (RoomDataManager.getInstance().isRestoring()) {
            int savedEnterSource = RoomDataManager.getInstance().getSavedEnterSource();
            roomEnterInfo.setEnterSource(savedEnterSource == 0 ? roomEnterInfo.getEnterSource() : savedEnterSource);
        }
        enterSource = roomEnterInfo.getEnterSource();
        dispatchBatchId = roomEnterInfo.getDispatchBatchId();
        roomId = roomEnterInfo.getId();
        subEnterSource = roomEnterInfo.getSubEnterSource();
        roomPassword = roomEnterInfo.getRoomPassword();
        isFamilyOwner = roomEnterInfo.isFamilyOwner();
        // An empty room id ends the screen with a toast and never calls join.
        if (StringUtils.isEmpty(roomEnterInfo.getId())) {
            ToastUtils.show("");
            activity.finish();
        } else {
            showEnterLoading();
            // A restore keeps the saved entry time so durations span the whole visit; a missing
            // saved time (0 or less) falls back to now.
            if (RoomDataManager.getInstance().isRestoring()) {
                long savedEnterTime = RoomDataManager.getInstance().getSavedEnterTime();
                enterTimeMillis = savedEnterTime <= 0L ? System.currentTimeMillis() : savedEnterTime;
            } else {
                enterTimeMillis = System.currentTimeMillis();
            }
            // Saved so a later restore can reuse the enter source, entry time and batch id.
            RoomDataManager.getInstance().saveEnterInfo(enterSource, enterTimeMillis, dispatchBatchId);
            // Only a successful join goes on to load room info, as a first load (isReload false).
            RoomApi.joinRoom(roomId, roomPassword, new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean bResult) {
                    loadRoomInfo(roomId, false);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    // A failed join while minimized also quits the room so no floating state is
                    // left behind. The screen then closes if it is still alive, with a toast only
                    // for a non-empty message.
                    if (RoomDataManager.getInstance().isMinimized()) {
                        RoomDataManager.getInstance().quitRoom();
                    }
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    hideEnterLoading();
                    activity.finish();
                    if (StringUtils.isEmpty(errorMessage)) {
                        return;
                    }
                    ToastUtils.show(errorMessage);
                }
            });
        }
    }

    private void showEnterLoading() {
        loadingAnim.setVisibility(VISIBLE);
        loadingBg.setVisibility(VISIBLE);
    }

    /**
     * Hides both loading views after passing true to the loading view's helper method.
     */
    private void hideEnterLoading() {
        loadingAnim.lIlI0iiI00(true);
        loadingAnim.setVisibility(GONE);
        loadingBg.setVisibility(GONE);
    }

    /**
     * Requests microphone permission with request code 5 and calls autoUpSeat when it is granted;
     * denial does nothing. It runs only on a first load.
     */
    private void showPkGuide() {
        PermissionManager.getInstance()
                .request(activity, PermissionManager.MIC_PERMISSIONS, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        autoUpSeat();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    /**
     * Decides from the enter source whether to request a seat automatically, and family PK rooms
     * never do. Sources 5 and 28 always request, and 7 requests only for sub sources 3 to 7, using
     * the sub source as the source string; for example, sub source 4 sends "4". Sources 9, 11 and
     * 12 need all of the listed conditions.
     */
    private void autoUpSeat() {
        LiveInfo liveInfo;
        if (RoomDataManager.getInstance().isFamilyPkRoom(roomId)) {
            return;
        }
        switch (enterSource) {
            case 5:
            case 28: {
                UpSeatInfo upSeat = new UpSeatInfo();
                upSeat.setMikeId("");
                upSeat.setNeedToast(false);
                upSeat.setSource("2");
                upSeat.setWheatType("1");
                requestUpSeat(upSeat);
            }
            break;
            case 7:
                if (subEnterSource == 3 || subEnterSource == 4 || subEnterSource == 5
                        || subEnterSource == 6 || subEnterSource == 7) {
                    UpSeatInfo upSeat = new UpSeatInfo();
                    upSeat.setMikeId("");
                    upSeat.setNeedToast(false);
                    upSeat.setSource("" + subEnterSource);
                    upSeat.setWheatType("1");
                    requestUpSeat(upSeat);
                }
                break;
            case 9:
            case 11:
            case 12:
                liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    // Requires the polling auto-mic config, a non-official room, a role other than
                    // "40", an account up-mike switch of "1", and at least one up-mike card.
                    if (ConfigStore.getInstance()
                            .getBoolean("polling_auto_mic_switch", false) &&
                            !RoomDataManager.getInstance().isOfficialRoom(liveInfo.getId()) &&
                            !TextUtils.equals("40", liveInfo.getRole()) &&
                            TextUtils.equals("1", AccountStore.get(getContext()).getUpMikeSwitch())
                            && liveInfo.getUpMikeCardNum() > 0) {
                        UpSeatInfo upSeat = new UpSeatInfo();
                        upSeat.setMikeId("");
                        upSeat.setNeedToast(false);
                        upSeat.setSource("");
                        upSeat.setWheatType("1");
                        requestUpSeat(upSeat);
                    }
                }
                break;
            default:
                break;
        }
    }

    final void leaveRoom() {
        leaveRoomById(roomId, false);
    }

    /**
     * Closes or exits a room and reports durations in seconds; for example, entering at 10:00:00
     * and leaving at 10:05:00 reports viewTime 300. With isDrop true, the activity is not
     * finished.
     */
    public void leaveRoomById(String roomId1, boolean isDrop) {
        LiveInfo leaveRoom = RoomDataManager.getInstance().getLiveInfo(roomId1);

        // Refreshes owner and channel ids from live info; if it is missing, the earlier values are
        // used for the close decision and the group quit.
        if (leaveRoom != null) {
            roomAccid = leaveRoom.getAccid();
            channelId = leaveRoom.getChannelId();
            // Leaving a live type "1" room is recorded for the exit guide.
            if (TextUtils.equals(leaveRoom.getLiveType(), "1")) {
                RoomExitGuide.markLeftRoom();
            }
        }
        long viewTime = (System.currentTimeMillis() - enterTimeMillis) / 1000;
        long onMaiTime = (System.currentTimeMillis() - firstSeatTimeMillis) / 1000;
        // These templates and official rooms always exit and never close the room, even for the
        // owner. Every other template closes the room when the current user owns it.
        if (seatsView instanceof AudioSeatsSmallDark
                || seatsView instanceof AudioSeatsSmallDarkNine
                || seatsView instanceof AudioSeatsCpSmallDark
                || seatsView instanceof AudioSeatsFamilyPk
                || seatsView instanceof AudioSeatsKtv
                || RoomDataManager.getInstance().isOfficialRoom(roomId1)) {
            RoomApi.exitRoom(roomId1);
            if (RoomDataManager.getInstance().isSelfOnSeat(roomId1)) {
                RoomStatReporter.report(enterSource, 4, onMaiTime, roomId, dispatchBatchId);
            }
            RoomStatReporter.report(enterSource, 2, viewTime, roomId1, dispatchBatchId);
        } else {
            if (TextUtils.equals(UserSession.getAccid(), roomAccid)) {
                RoomApi.closeRoom(roomId1);
                RoomStatReporter.report(enterSource, 6, viewTime, roomId1, dispatchBatchId);
            } else {
                RoomApi.exitRoom(roomId1);
                if (RoomDataManager.getInstance().isSelfOnSeat(roomId1)) {
                    RoomStatReporter.report(enterSource, 4, onMaiTime, roomId, dispatchBatchId);
                }
                RoomStatReporter.report(enterSource, 2, viewTime, roomId1, dispatchBatchId);
            }
        }

        RoomImGroupManager.quitGroup(channelId);

        nobleEnterAnim.clear();
        if (!isDrop) {
            activity.finish();
        }
    }

    /**
     * Loads room info and builds the whole room UI from it. roomId is set first so every helper
     * called afterwards reads the new id. A reload (isReload true) skips the guide and the
     * permission prompt, and keeps the screen open on failure.
     */
    private void loadRoomInfo(final String roomIdParam, final boolean isReload) {
        this.roomId = roomIdParam;
        RoomApi.getRoomInfo(roomIdParam, new ResultCallback2<LiveInfo>() {
            @Override
            public void onSuccess(LiveInfo data) {
                // The callback can arrive after the activity is gone, so nothing is touched in
                // that case.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }

                hideEnterLoading();

                RoomOnlineManager.getInstance().start();

                // Enter source 6 also gets a type-5 report. A restore reports type 9 with the
                // seconds since the saved entry time, and a normal entry reports type 1.
                if (enterSource == 6) {
                    RoomStatReporter.report(enterSource, 5, 0, roomIdParam, dispatchBatchId);
                }
                if (RoomDataManager.getInstance().isRestoring()) {
                    long usedTime = (System.currentTimeMillis() - enterTimeMillis) / 1000;
                    RoomStatReporter.report(enterSource, 9, usedTime, roomIdParam, dispatchBatchId);
                } else {
                    RoomStatReporter.report(enterSource, 1, 0, roomIdParam, dispatchBatchId);
                }

                rtcChannelId = data.getChannelId();
                roomAccid = data.getAccid();
                channelId = data.getChannelId();

                // Records the first on-seat time only once per view, and saves it in
                // RoomDataManager.
                if (RoomDataManager.getInstance().isSelfOnSeat(roomId)) {
                    if (firstSeatTimeMillis <= 0) {
                        firstSeatTimeMillis = System.currentTimeMillis();
                        RoomDataManager.getInstance().saveFirstSeatTime(firstSeatTimeMillis);
                    }
                }
                // Registers rtcDataListener so room events reach this view (RTC type change, enter
                // tip, @ mention, seat-up).
                RoomDataManager.getInstance().setRoomEventListener(rtcDataListener);

                RoomImGroupManager.joinGroup(data.getChannelId(),
                        new ResultCallback3<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                // The join timestamp is taken when the join call answers, whatever
                                // the result.
                                enterTimeSec = System.currentTimeMillis() / 1000;
                            }
                        });

                // Must run before setTemplate, because bindBottomBarListeners inside it uses the
                // gift panel created here.
                setupGiftPanel(data);

                makeMoneyView.setData(data);

                chatView.setRoomId(data.getId());
                gameStatusView.setGameInfo(data.getRoomGameInfo());
                gameH5View.setRoomInfo(data);
                initRtc(data);
                syncMikeUsers();
                loadFamilyMember();
                loadBanners();
                // The room guide appears only on a first load of a non-official room, for a user
                // who is not the owner and whose role is not "40".
                if (!isReload && !RoomDataManager.getInstance().isOfficialRoom(data.getId())
                        && !TextUtils.equals(UserSession.getAccid(), data.getAccid())
                        && !TextUtils.equals("40", data.getRole())) {
                    RoomGuideManager.getInstance().show(data);
                }

                // Template choice: live type "2" maps sub 3 to KTV (7), sub 1 to small dark (3)
                // and others to nine seats (4). Type "3" maps sub 2 to KTV and others to CP small
                // dark (5). Type "4" maps sub 1 to family PK (6). Any other type maps sub 2 to
                // five-CP (2) and others to three-CP (1).
                int farmTag = data.getSubLiveType();
                if (TextUtils.equals("2", data.getLiveType())) {
                    if (farmTag == 3) {
                        setTemplate(7);
                    } else if (farmTag == 1) {
                        setTemplate(3);
                    } else {
                        setTemplate(4);
                    }

                    // The server password is taken only for the family owner or the room owner,
                    // and for live type "3" also for the owner accid field.
                    if (isFamilyOwner || TextUtils.equals(UserSession.getAccid(), data.getAccid())) {
                        roomPassword = data.getPassword();
                    }
                } else if (TextUtils.equals("3", data.getLiveType())) {
                    if (farmTag == 2) {
                        setTemplate(7);
                    } else {
                        setTemplate(5);
                    }
                    if (isFamilyOwner
                            || TextUtils.equals(UserSession.getAccid(), data.getAccid())
                            || TextUtils.equals(UserSession.getAccid(), data.getOwnerAccid())) {
                        roomPassword = data.getPassword();
                    }
                } else if (TextUtils.equals("4", data.getLiveType())) {
                    if (farmTag == 1) {
                        setTemplate(6);
                    }

                    if (isFamilyOwner
                            || TextUtils.equals(UserSession.getAccid(), data.getAccid())) {
                        roomPassword = data.getPassword();
                    }
                } else {
                    if (farmTag == 2) {
                        setTemplate(2);
                    } else {
                        setTemplate(1);
                    }
                    // The CP list button appears only in the default room types, and only when the
                    // polling config enables it.
                    if (PollingConfig.isCpListEnabled()) {
                        cpListButton.setVisibility(VISIBLE);
                        if (farmTag == 2) {
                            TrackUtils.trackShow("");
                        } else {
                            TrackUtils.trackShow("");
                        }
                    }
                }

                // These steps follow setTemplate because refreshPkButton and
                // refreshOrderSongButton inspect the new seats template and button state.
                loadKtvOrderTabs(roomId);
                RoomTaskManager.getInstance().start(roomId);
                startLocalPush();
                refreshPkButton();
                refreshOrderSongButton();

                if (!isReload) {
                    showPkGuide();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                hideEnterLoading();
                if (!StringUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }
                // A failed first load closes the screen; a failed reload keeps the current room
                // shown.
                if (!isReload) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * One list instance shared with the song dialog and the KTV template. loadKtvOrderTabs clears
     * and refills it instead of replacing it, so holders of the reference see new contents.
     */
    private List<KtvOrderTabListBean> ktvOrderTabs = new ArrayList<>();

    /**
     * Fetches tabs only while the room is in KTV mode. A null result leaves the list empty, and a
     * failure keeps the old contents.
     */
    private void loadKtvOrderTabs(String liveId) {
        if (RoomDataManager.getInstance().isKtvMode(roomId)) {
            RoomApi.getKtvOrderTabs(new ResultCallback2<List<KtvOrderTabListBean>>() {
                @Override
                public void onSuccess(List<KtvOrderTabListBean> result) {
                    ktvOrderTabs.clear();
                    if (result != null) {
                        ktvOrderTabs.addAll(result);
                    }
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                }
            });
        }
    }

    /**
     * Reached through rtcDataListener with a live type and sub type as arguments. A tip is chosen
     * by enterSource only when the first argument is "1" and the second is 1 or 2. Sources 11/12
     * and 8/13 join the target nickname when enter info exists; without it the local inviteCode
     * value is returned.
     */
    private String getEnterTip(String codeDensitySource, int lastSubEnterSource) {
        boolean densitySameSub = TextUtils.equals(codeDensitySource, "1");
        String inviteCode = "";
        if (densitySameSub && (lastSubEnterSource == 1 || lastSubEnterSource == 2)) {
            switch (enterSource) {
                case 1:
                case 2:
                    return "";
                case 9:
                    return "";
                case 22:
                case 23:
                    return "";
                case 11:
                case 12:
                    return enterInfo != null ? enterInfo.getTargetNickName() + "" : inviteCode;
                case 8:
                case 13:
                    return enterInfo != null ? "" + enterInfo.getTargetNickName() : inviteCode;
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * Only family managers fetch the member list. Their own entry is stored in familyMember, which
     * the profile dialog receives; an empty list or a failure leaves it unchanged.
     */
    private void loadFamilyMember() {
        if (RoomDataManager.getInstance().isFamilyManager(roomId, UserSession.getAccid())) {
            FamilyApi.getFamilyMembers(UserSession.getAccid(), new ResultCallback2<List<FamilyMemberInfo>>() {
                @Override
                public void onSuccess(List<FamilyMemberInfo> result) {
                    if (result.size() > 0) {
                        FamilyMemberInfo info;
                        for (int i = 0; i < result.size(); i++) {
                            info = result.get(i);
                            if (TextUtils.equals(UserSession.getAccid(), info.getAccid())) {
                                familyMember = info;
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMessage) {

                }
            });
        }
    }

    /**
     * Derives the room type from live and sub type so the background view picks the matching
     * presentation for the image.
     */
    final void refreshRoomBg() {
        LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        int subEnterSource = RoomTypeUtils.getRoomType(liveInfo.getLiveType(), liveInfo.getSubLiveType());
        roomBgView.loadBackground(liveInfo.getRoomBg(), subEnterSource);
    }

    /**
     * Applies only to CP small dark rooms. It starts from the existing style, or a new one when
     * none exists, overrides only the decorations whose arguments are non-empty, writes the style
     * back, and refreshes the template when it is the CP small dark one.
     */
    final void updateSeatBackground(LiveInfo liveInfo, String middleAmbient, String middleRhythm, String middleStyle) {
        if (RoomDataManager.getInstance().isCpSmallDarkRoom(liveInfo.getId())) {
            SeatBackgroundStyle middle = liveInfo.getSeatBackgroundStyle();
            if (middle == null) {
                middle = new SeatBackgroundStyle();
            }
            if (!StringUtils.isEmpty(middleAmbient)) {
                middle.setDecoration001(middleAmbient);
            }
            if (!StringUtils.isEmpty(middleRhythm)) {
                middle.setDecoration002(middleRhythm);
            }
            if (!StringUtils.isEmpty(middleStyle)) {
                middle.setDecoration003(middleStyle);
            }

            liveInfo.setSeatBackgroundStyle(middle);
            if (seatsView instanceof AudioSeatsCpSmallDark) {
                ((AudioSeatsCpSmallDark) seatsView).refreshSeatBackground();
            }
        }
    }

    /**
     * Issues one friend-relation request per occupied seat; each answer refreshes that seat.
     */
    final void syncMikeUsers() {
        LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        CopyOnWriteArrayList<Seat> saveSeats = liveInfo.getLiveMikes();
        if (saveSeats == null) {
            return;
        }
        for (int i = 0; i < saveSeats.size(); i++) {
            SeatUser seatUser = saveSeats.get(i).getUser();
            if (seatUser != null) {
                loadFriendRelation(seatUser.getAccid());
            }
        }
    }

    /**
     * The event listener is attached and the channel joined only after the RTC client reports it
     * is initialized, so no audio callback arrives before then.
     */
    private void initRtc(LiveInfo liveInfo) {
        RtcManager.getInstance().init(liveInfo.getRtcType(), new RtcInitCallback() {
            @Override
            public void onInitialized(RtcClient rtcClient) {
                RtcManager.getInstance().setEventListener(rtcListener);
                RtcManager.getInstance().joinChannel(liveInfo);
            }
        });
    }

    /**
     * Banners load only for room types 1 to 5; any other type returns early. The banner sits 185
     * dp from the bottom, and an empty response hides it.
     */
    final void loadBanners() {
        LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        int subEnterSource = RoomTypeUtils.getRoomType(liveInfo.getLiveType(), liveInfo.getSubLiveType());
        String funtion = "";
        String temp = "";
        if (subEnterSource == 1) {
            funtion = "";
            temp = "";
        } else if (subEnterSource == 2) {
            funtion = "";
            temp = "";
        } else if (subEnterSource == 3
                || subEnterSource == 4) {
            funtion = "";
            temp = "";
        } else if (subEnterSource == 5) {
            funtion = "";
            temp = "";
        }

        if (TextUtils.isEmpty(funtion)) {
            return;
        }
        dragBanner.setBottomMargin(DensityUtils.dp2px(185));
        String finalTemp = temp;
        BannerApi.getBanners(funtion,
                new BannerCallback() {
                    @Override
                    public void onSuccess(List<BannerBean> bannerBeans) {
                        // The banner callback can arrive after the activity is destroyed, so data
                        // is dropped then.
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        dragBanner.setData(bannerBeans, finalTemp);
                    }

                    @Override
                    public void onEmpty() {
                        dragBanner.setVisibility(GONE);
                    }
                });
    }

    /**
     * Builds the seat template for a position from 1 to 7 together with its title and bottom bars.
     * Positions 1 and 2 use the plain title bar and the rest the small dark one. An unknown
     * position keeps the current views but still re-adds and rebinds them.
     */
    public void setTemplate(int position) {
        // A template already in place means this is a switch, so the new template gets onSwitched
        // before init.
        boolean isSwitch = false;
        if (seatsView != null) {
            isSwitch = true;
        }
        switch (position) {
            case 1:
                seatsView = new AudioSeatsThreeCp(getContext(), roomId, enterSource);
                titleBar = new RoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 2:
                seatsView = new AudioSeatsFiveCp(getContext(), roomId, enterSource);
                titleBar = new RoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 3:
                seatsView = new AudioSeatsSmallDark(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 4:
                seatsView = new AudioSeatsSmallDarkNine(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 5:
                seatsView = new AudioSeatsCpSmallDark(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 6:
                seatsView = new AudioSeatsFamilyPk(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 7:
                seatsView = new AudioSeatsKtv(getContext(), roomId, ktvOrderTabs, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            default:
                break;
        }

        refreshRoomBg();

        // Each container is emptied before adding, so only one title bar, seat template and bottom
        // bar is ever attached.
        if (titleBarContainer.getChildCount() > 0) {
            titleBarContainer.removeAllViews();
        }
        titleBar.setTitleData(roomId);
        titleBarContainer.addView(titleBar);
        bindTitleBarListeners();

        if (seatsLayoutPlace.getChildCount() > 0) {
            seatsLayoutPlace.removeAllViews();
        }
        // The cast requires every SeatsTemplate built above to also be a SeatsLayout view.
        seatsLayoutPlace.addView((SeatsLayout) seatsView);
        if (isSwitch) {
            seatsView.onSwitched();
        }
        seatsView.init();

        if (inputContainer.getChildCount() > 0) {
            inputContainer.removeAllViews();
        }
        inputContainer.addView(navBottomBar);
        navBottomBar.setNavBarData(roomId);

        // Listeners are attached to the new template and bottom bar instance, because a switch
        // discards the old ones together with their listeners.
        seatsView.setOnRoomBridgeInterface(roomBridgeListener);
        seatsView.setOnItemClickListener(seatClickListener);

        bindBottomBarListeners();

        // Chat's top margin follows the seat area's bottom edge, which changes with each template.
        setChatViewTopMargin(false);
    }

    // ── RTC callbacks ──
    private RtcEventListener rtcListener = new RtcEventListener() {
        // Last round-trip time written to the KTV trace; only a change produces a new trace line.
        private int currRtt_;

        // Maps uid "0" to the local user's invite code and looks up the seat. A volume of 10 or
        // more marks the seat speaking and stamps the time. Lower volumes clear it only after more
        // than 3000 ms since the last loud frame; for example, loud at 1000 ms stays at 2500 and
        // clears at 4100.
        @Override
        public void onVolumeIndication(List<AudioVolumeInfo> list) {
            if (list != null && list.size() > 0) {
                for (AudioVolumeInfo member : list) {
                    String accid = "";
                    if (TextUtils.equals("0", member.uid)) {
                        accid = UserSession.getInviteCode();
                    } else {
                        accid = String.valueOf(member.uid);
                    }

                    Seat seat = RoomDataManager.getInstance().findSeat(roomId, accid);
                    if (seat == null) {
                        continue;
                    }

                    if (member.volume >= 10) {
                        seatsView.setSpeaking(seat, true);
                        seatTimestamps.put(accid, SystemClock.elapsedRealtime());
                        // Only the current user's own speech notifies the earnings view.
                        if (TextUtils.equals(UserSession.getInviteCode(), accid)) {
                            makeMoneyView.onSpeaking();
                        }
                    } else {
                        // The speaking state is cleared only after 3 seconds of silence
                        Long timestamp = seatTimestamps.get(accid);
                        // With no stamp, now is used, so the difference is 0 and the seat is not
                        // cleared on this frame.
                        if (timestamp == null) {
                            timestamp = SystemClock.elapsedRealtime();
                        }
                        if (SystemClock.elapsedRealtime() - timestamp > 3000) {
                            seatsView.setSpeaking(seat, false);
                            seatTimestamps.remove(accid);
                        }
                    }
                }
            } else {
                // An empty or null report sweeps every seated user with a stamp and clears those
                // silent for over 3 s.
                List<Seat> allSeats = RoomDataManager.getInstance().getSeats(roomId);
                if (allSeats != null) {
                    if (seatTimestamps.size() > 0) {
                        for (int i = 0; i < allSeats.size(); i++) {
                            Seat seat = allSeats.get(i);
                            if (seat.getUser() != null) {
                                String accid = seat.getUser().getInviteCode();
                                Long timestamp = seatTimestamps.get(accid);
                                if (timestamp != null) {
                                    if (SystemClock.elapsedRealtime() - timestamp > 3000) {
                                        seatsView.setSpeaking(seat, false);
                                        seatTimestamps.remove(accid);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // When tracing is enabled, only RTT changes are logged and lyric progress is skipped.
        // Otherwise, in the KTV template, a payload for the current song sets the play position
        // from "millisecond" and drives the progress bar when duration is positive. A different
        // song id returns without touching progress, and every other case resets it.
        @Override
        public void onSyncMessage(int lastmileRtt, int delay, JSONObject object) {
            if (KtvPlayManager.getInstance().isTraceEnabled()) {
                if (currRtt_ != lastmileRtt) {
                    currRtt_ = lastmileRtt;
                    LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
                    String currAccid = room == null || room.getSongInfo() == null ? "" : room.getSongInfo().getAccid();
                    KtvPlayManager.getInstance().trace(lastmileRtt + "  currentrAccid:" + currAccid);
                }
            } else {
                if (seatsView instanceof AudioSeatsKtv) {
                    boolean success = false;
                    if (object != null) {
                        KtvSongInfo ktvSongInfo = null;
                        LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
                        if (room != null && room.getSongInfo() != null) {
                            ktvSongInfo = room.getSongInfo();
                            String currrentSongId = ktvSongInfo.getSongId();
                            if (!TextUtils.equals(currrentSongId, object.optString("songId"))) {
                                return;
                            }
                            long millisecond = object.optLong("millisecond");
                            ktvSongInfo.setCurrentTimeMillis(millisecond);
                        }
                        if (ktvSongInfo != null) {
                            if (ktvSongInfo.getDuration() > 0) {
                                ((AudioSeatsKtv) seatsView).setProgress(ktvSongInfo);
                                success = true;
                            }
                        }
                    }
                    if (!success) {
                        ((AudioSeatsKtv) seatsView).resetProgress();
                    }
                }
            }
        }

        // Stores the RTT in the static NetworkState and posts event 64 so subscribers can read it.
        @Override
        public void onNetworkQuality(int rtt) {
            NetworkState.rtt = rtt;
            AppEventBus.getInstance().post(64);
        }

        // State 3 asks the server for the next song with "2" and stops progress sync, with a toast
        // and a trace on failure. State 1 marks mixing on; 2 and any other value mark it off.
        @Override
        public void onMixingStateChanged(int state) {
            if (state == 3) {
                RoomApi.nextSong(roomId, "2", new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {

                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        ToastUtils.show("自动切歌失败!");
                        KtvPlayManager.getInstance().trace("roomId:" + roomId + "  errorMsg:" + errorMessage);
                    }
                });
                KtvPlayManager.getInstance().stopSync();
            } else if (state == 2) {
                KtvPlayManager.getInstance().setMixing(false);
            } else if (state == 1) {
                KtvPlayManager.getInstance().setMixing(true);
            } else {
                KtvPlayManager.getInstance().setMixing(false);
            }
        }

        // Only the current singer in a KTV template pushes the position into the song info, singer
        // view and sync. Every other case stops sync.
        @Override
        public void onMixingPosition(long timePosition) {
            if (seatsView instanceof AudioSeatsKtv) {
                LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(getRoomId());
                if (liveInfo != null) {
                    KtvSongInfo ktvSongInfo = liveInfo.getSongInfo();
                    if (ktvSongInfo != null && TextUtils.equals(ktvSongInfo.getAccid(), UserSession.getAccid())) {
                        ktvSongInfo.setCurrentTimeMillis(timePosition);
                        ((AudioSeatsKtv) seatsView).updateSinger(true, ktvSongInfo);
                        KtvPlayManager.getInstance().syncProgress(RoomDataManager.getInstance().getLiveInfo(getRoomId()), timePosition);
                        return;
                    }
                }
            }
            KtvPlayManager.getInstance().stopSync();
        }

        // Forwards the mixing position to RtcManager, which can then report it back through
        // onMixingPosition.
        @Override
        public void onMixingProgress(int timeInMillis, int songLengthInMillis) {
            RtcManager.getInstance().updateMixingPosition(timeInMillis);
        }
    };

    /**
     * Chat margins for keyboard moves: smallGapPx is the resting bottom margin after chatDown,
     * mediumGapPx is added to the offset on chatUp, and largeGapPx is the top margin while raised.
     */
    private final int smallGapPx = DensityUtils.dp2px(5);
    private final int mediumGapPx = DensityUtils.dp2px(10);
    private final int largeGapPx = DensityUtils.dp2px(350);
    /**
     * Sub source from the enter info, default 1; autoUpSeat checks it for enter source 7.
     */
    private int subEnterSource = 1;
    /**
     * Bottom edge of the seat placeholder in pixels, measured after layout. It is chat's resting
     * top margin.
     */
    private int seatsBottom;
    private String channelId;
    private String roomAccid;
    /**
     * -1 until enterRoom copies the enter source; passed with every stat report.
     */
    int enterSource = -1;
    long enterTimeSec;
    /**
     * Per-user elapsedRealtime of the last loud volume frame, used for the 3 s speaking timeout.
     * Initial capacity is 20.
     */
    private final ConcurrentHashMap<String, Long> seatTimestamps = new ConcurrentHashMap<>(20);
    private AudioRoomEnterInfo enterInfo;
    /**
     * Set once stopNobleAnim releases RTC. Later releaseRoom calls with leaveChat false then skip
     * the release.
     */
    private boolean chatHidden;
    /**
     * Shared by the exit, game and seat-cost dialogs: set on the confirming button and reset on
     * dismiss, so dismiss listeners track a cancel only when the dialog closed without
     * confirmation.
     */
    private boolean skipExitConfirm;
    /**
     * Captured in onInit from the minimized state. destroy uses it to keep room data instead of
     * releasing the room.
     */
    private boolean pendingRestore;

    /**
     * An empty seat starts a seat request and an occupied seat opens the user card. Official rooms
     * request directly. Elsewhere, with the account up-mike switch at "1" and no cards left, a
     * cost dialog shows the gold price first.
     */
    private final SeatsTemplate.OnSeatClickListener seatClickListener = new SeatsTemplate.OnSeatClickListener() {
        @Override
        public void onSeatClick(final View v, final int pos, final Seat seatData) {
            final SeatUser user = seatData.getUser();
            if (user == null) {
                final LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
                if (room == null) {
                    return;
                }
                TrackUtils.trackClickWithExtra("", getMaterialId());
                boolean disUpSeat = TextUtils.equals("1",
                        AccountStore.get(getContext()).getUpMikeSwitch());
                if (RoomDataManager.getInstance().isOfficialRoom(roomId)) {
                    UpSeatInfo upSeat = new UpSeatInfo();
                    upSeat.setMikeId(seatData.getId());
                    upSeat.setNeedToast(true);
                    upSeat.setSource("");
                    upSeat.setWheatType("2");
                    requestUpSeat(upSeat);
                } else if (disUpSeat && room.getUpMikeCardNum() <= 0) {
                    showUpSeatCostDialog(seatData, room.getUpMikeGoldNum());
                } else {
                    UpSeatInfo upSeat = new UpSeatInfo();
                    upSeat.setMikeId(seatData.getId());
                    upSeat.setNeedToast(true);
                    upSeat.setSource("");
                    upSeat.setWheatType("2");
                    requestUpSeat(upSeat);
                }
            } else {
                showUserCard(user.getAccid());
            }
        }
    };
    private RoomBgView roomBgView;
    /**
     * Callbacks from the seat template: messages go straight to chat and the game view, user taps
     * open the card, and a layout change recomputes chat's margin with a forced layout.
     */
    private final RoomBridge roomBridgeListener = new RoomBridge() {
        @Override
        public void onMessage(ChatMessage message) {
            chatView.addMessage(message);
            gameH5View.onChatMessage(message);
        }

        @Override
        public void onUserClick(SeatUser user) {
            showUserCard(user.getAccid());
        }

        @Override
        public void onSeatsLayoutChanged() {
            setChatViewTopMargin(true);
        }
    };

    /**
     * Passed to the profile dialog: dismiss closes the profile, and success opens the card of the
     * returned user.
     */
    final ChatRoomGiftUserView.OnGiftUserListener giftUserListener = new ChatRoomGiftUserView.OnGiftUserListener() {
        @Override
        public void onDismiss() {
            if (profileDialog != null) {
                profileDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(String targetUserID) {
            showUserCard(targetUserID);
        }
    };

    /**
     * Room events registered with RoomDataManager in loadRoomInfo: an RTC type change fetches a
     * new token, tips come from getEnterTip, an @ request opens the input with the mention, and a
     * user taking a seat loads their friend relation.
     */
    private final RoomEventListener rtcDataListener = new RoomEventListener() {
        @Override
        public void onRtcTypeChanged(String rtcType) {
            fetchRtcToken(rtcType);
        }

        @Override
        public String getEnterTip(String liveType, int subLiveType) {
            return AudioRoomView.this.getEnterTip(liveType, subLiveType);
        }

        @Override
        public void onAtUser(String nickName, String accid) {
            showInputDialog(nickName, accid);
        }

        @Override
        public void onUserUpSeat(String accid) {
            loadFriendRelation(accid);
        }
    };

    /**
     * Teen mode blocks the request. After microphone permission (code 5) is granted, the request
     * continues only if a room id is set; denial shows the permission tip.
     */
    private void requestUpSeat(UpSeatInfo upSeatInfo) {
        boolean previewNight = TeenModeDialog.checkTeenMode();
        if (previewNight) {
            return;
        }
        PermissionManager.getInstance()
                .request((Activity) getContext(),
                        PermissionManager.MIC_PERMISSIONS, 5, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                if (!TextUtils.isEmpty(roomId)) {
                                    checkVoiceAndUpSeat(upSeatInfo);
                                }
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.getInstance().showDeniedTip((Activity) getContext(), 5);
                            }
                        });
    }

    /**
     * Rooms that require a voice check show the check dialog and cancel the room guide. Only a
     * passed check takes the seat and clears the flag in RoomDataManager, so later requests skip
     * the check; failing does nothing.
     */
    private void checkVoiceAndUpSeat(final UpSeatInfo upSeatInfo) {
        final LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
        if (room != null && room.isNeedCheckVoice()) {
            int subEnterTheater = RoomTypeUtils.getRoomType(room.getLiveType(), room.getSubLiveType());
            voiceCheckDialog = new VoiceCheckDialog(activity, subEnterTheater, new ResultCallback3<Boolean>() {
                @Override
                public void onResult(Boolean passed) {
                    if (passed) {
                        doUpSeat(upSeatInfo);
                        room.setNeedCheckVoice(false);
                        RoomDataManager.getInstance().updateLiveInfo(roomId, room);
                    }
                }
            });
            voiceCheckDialog.setRoomInfo(roomId, rtcChannelId, room.getAccid());
            voiceCheckDialog.show();
            RoomGuideManager.getInstance().cancel();
        } else {
            doUpSeat(upSeatInfo);
        }
    }

    /**
     * A true success reports a type-3 seat stat with the wheat type. Failure code 100001 opens
     * recharge with the pay source, and other failures toast only when the request asked for it.
     */
    private void doUpSeat(final UpSeatInfo upSeatInfo) {
        showLoadingDialog();
        RoomApi.upSeat(roomId,
                upSeatInfo.getMikeId(),
                upSeatInfo.getSource(),
                new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bResult) {
                        hideLoadingDialog();
                        if (bResult) {
                            RoomStatReporter.reportUpSeat(enterSource, 3, 0, roomId, dispatchBatchId, -1, upSeatInfo.getOtherAccid(), upSeatInfo.getWheatType());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        hideLoadingDialog();
                        if (code == 100001) {
                            RechargeHelper.openRecharge(getPayFrom());
                        } else {
                            if (upSeatInfo.isNeedToast()) {
                                ToastUtils.show(
                                        TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                            }
                        }
                    }
                });
    }

    /**
     * Picks the recharge source from the sub type: 1 gives "10012", 2 gives "11002", and any other
     * value or missing info falls through to the last branch.
     */
    private String getPayFrom() {
        LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
        int subEnterSource = liveInfo != null ? liveInfo.getSubLiveType() : 0;
        return 1 == subEnterSource ? "10012" : 2 == subEnterSource ? "11002" : "";
    }

    /**
     * Does nothing once the hosting activity is destroyed. The dialog is created on first use and
     * then reused.
     */
    public void showLoadingDialog() {
        if (getContext() instanceof Activity
                && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }

        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, and does nothing once the activity is
     * destroyed.
     */
    public void hideLoadingDialog() {
        if (getContext() instanceof Activity
                && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dispatches app events by type. Each case checks the data's type before casting, so
     * mismatched data is ignored. Handled types: 27 user card, 31 seat request, 116 and 118 KTV
     * refresh, 52 warn user, 53 and 60 background change, 61 game start.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent mEvent = (AppEvent) arg;
            switch (mEvent.getType()) {
                case 27:
                    if (mEvent.getData() instanceof String) {
                        showUserCard((String) mEvent.getData());
                    }
                    break;
                case 31:
                    if (mEvent.getData() instanceof UpSeatInfo) {
                        requestUpSeat((UpSeatInfo) mEvent.getData());
                    }
                    break;
                case 116:
                    // Type 116 refreshes RTC KTV state from live info before reloading the songs;
                    // 118 reloads the songs only.
                    RtcManager.getInstance().refreshKtvState(RoomDataManager.getInstance().getLiveInfo(roomId));
                    if (seatsView instanceof AudioSeatsKtv) {
                        ((AudioSeatsKtv) seatsView).refreshSongs();
                    }
                    break;
                case 118:
                    if (seatsView instanceof AudioSeatsKtv) {
                        ((AudioSeatsKtv) seatsView).refreshSongs();
                    }
                    break;
                case 52:
                    if (mEvent.getData() instanceof MorePowerBean) {
                        MorePowerBean powerBean = (MorePowerBean) mEvent.getData();
                        if (TextUtils.equals("", powerBean.getOpCode())) {
                            showLoadingDialog();
                            // The warn stat (type 7) is sent only when the server returns true;
                            // the loading dialog is hidden either way.
                            RoomApi.warnUser(powerBean.getmRoomId(), powerBean.getmAccId(), powerBean.getWarnContent(),
                                    new ResultCallback3<Boolean>() {
                                        @Override
                                        public void onResult(Boolean result) {
                                            if (result) {
                                                RoomStatReporter.reportUserAction(enterSource, 7, 0, roomId, dispatchBatchId, -1, powerBean.getmAccId());
                                            }
                                            hideLoadingDialog();
                                        }
                                    });
                        }
                    }
                    break;
                case 53:
                    if (mEvent.getData() instanceof RoomBgBean) {
                        RoomBgBean newRoomBg2 = (RoomBgBean) mEvent.getData();
                        LiveInfo liveInfo2 = RoomDataManager.getInstance().getLiveInfo(roomId);
                        String newBg2 = newRoomBg2.getBackgroundImg();
                        // Applies the background only when it is non-empty and differs from the
                        // current one, so repeated events do not reload the image.
                        if (liveInfo2 != null && !StringUtils.isEmpty(newBg2)) {
                            if (!TextUtils.equals(newBg2, liveInfo2.getRoomBg())) {
                                liveInfo2.setRoomBg(newBg2);
                                refreshRoomBg();
                            }
                        }
                    }
                    break;
                case 60:
                    if (mEvent.getData() instanceof RoomBgBean) {
                        RoomBgBean newRoomBg = (RoomBgBean) mEvent.getData();
                        LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
                        String newBg = newRoomBg.getBackgroundImg();
                        // Same as type 53, but also merges the three sub styles into the seat
                        // decoration for CP small dark rooms before redrawing.
                        if (liveInfo != null && !StringUtils.isEmpty(newBg)) {
                            if (!TextUtils.equals(newBg, liveInfo.getRoomBg())) {
                                liveInfo.setRoomBg(newBg);
                                updateSeatBackground(liveInfo, newRoomBg.getSubStyle1(),
                                        newRoomBg.getSubStyle2(), newRoomBg.getSubStyle3());
                                refreshRoomBg();
                            }
                        }
                    }
                    break;
                case 61:
                    if (mEvent.getData() instanceof RoomGameBean) {
                        RoomGameBean gameListBean = (RoomGameBean) mEvent.getData();
                        Seat mySeat = RoomDataManager.getInstance().findSeat(roomId, UserSession.getInviteCode());
                        // Only the user on mike 1 can start a game. A game whose status is not 2
                        // blocks a new one, and at least two seated users are needed.
                        if (mySeat != null && mySeat.getMikeNo() == 1) {
                            RoomGameInfo currGame = gameStatusView.getRoomGameInfo();
                            if (currGame != null && currGame.getStatus() != 2) {
                                ToastUtils.show("当前已有进行中的游戏，无法开始新游戏");
                                return;
                            }
                            List<Seat> onMikerUsers = RoomDataManager.getInstance().getSeatedUsers(roomId);
                            if (onMikerUsers.size() >= 2) {
                                // jumpType "8" first asks for a start time, then sends the invite,
                                // opens the game full screen and reports the start. Other types
                                // confirm and open the game half screen.
                                if (TextUtils.equals("8", gameListBean.getJumpType())) {
                                    final GameStartTimeDialog dialog = GameStartTimeDialog.create(getContext(), roomId);
                                    dialog.setOnStartTimeSelectedListener(new GameStartTimeDialog.OnStartTimeSelectedListener() {
                                        @Override
                                        public void onSelected(String startTime) {
                                            ChatMessage gameMsg = RoomMessageFactory.createGameMessage(
                                                    roomId,
                                                    gameListBean.getGameId(),
                                                    gameListBean.getCover(),
                                                    "快来和我一起玩" + gameListBean.getName() + "",
                                                    1,
                                                    gameListBean.getUrl(),
                                                    startTime,
                                                    gameListBean.getJumpType());
                                            sendMessage(gameMsg, false);

                                            gameH5View.showFullScreenGame(gameListBean.getGameId(),
                                                    gameListBean.getName(),
                                                    gameListBean.getUrl());

                                            RoomApi.reportGameStart(
                                                    1,
                                                    roomId,
                                                    gameListBean.getGameId());
                                        }
                                    });
                                    dialog.show();

                                    TrackUtils.trackShowWithExtra("", getMaterialId());
                                } else {
                                    String currGameId = gameListBean.getGameId();
                                    String elementID = TextUtils.equals(currGameId, "")
                                            ? ""
                                            : TextUtils.equals(currGameId, "")
                                            ? ""
                                            : "";

                                    TrackUtils.trackShowWithExtra(elementID, getMaterialId());

                                    CommonDialog dialog = CommonDialogBuilder
                                            .with(getContext())
                                            .create(getContext());
                                    dialog.setTitle("");
                                    dialog.setTitleColor(Color.parseColor("#111111"));
                                    dialog.setMessage("是否开始游戏并邀请麦上成员加入");
                                    dialog.setLeftTextColor(Color.parseColor("#BEBEBE"));
                                    dialog.setRightTextColor(Color.parseColor("#FEB822"));
                                    // Tracks a cancel when the dialog closes without the start
                                    // button, which sets skipExitConfirm first.
                                    dialog.setOnDialogDismissListener(new OnDialogDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            if (!skipExitConfirm) {
                                                TrackUtils.trackCancelWithExtra(
                                                        elementID,
                                                        getMaterialId());
                                            }
                                            skipExitConfirm = false;
                                        }
                                    });
                                    dialog.setOnLeftClickListener(new OnLeftButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog d, View v) {
                                            d.dismiss();
                                        }
                                    });
                                    dialog.setOnRightClickListener(new OnRightButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog d, View v) {
                                            skipExitConfirm = true;
                                            ChatMessage gameMsg = RoomMessageFactory.createGameMessage(
                                                    roomId,
                                                    gameListBean.getGameId(),
                                                    gameListBean.getCover(),
                                                    "快来和我一起玩" + gameListBean.getName() + "",
                                                    1,
                                                    gameListBean.getUrl(),
                                                    "",
                                                    gameListBean.getJumpType());
                                            sendMessage(gameMsg, false);
                                            gameH5View.showHalfScreenGame(gameListBean.getGameId(), gameListBean.getName(), gameListBean.getUrl());
                                            TrackUtils.trackClickWithExtra(elementID, getMaterialId());

                                            d.dismiss();
                                        }
                                    });
                                    dialog.showDialog();
                                }
                            } else {
                                // Fewer than two seated users only shows an info dialog and tracks
                                // a show and a click.
                                if (TextUtils.equals("8", gameListBean.getJumpType())) {
                                    TrackUtils.trackShow("");
                                } else {
                                    TrackUtils.trackShowWithExtra("", getMaterialId());
                                }
                                CommonDialog dialog = CommonDialogBuilder
                                        .with(getContext())
                                        .create(getContext());
                                dialog.setStyle(2);
                                dialog.setTitle("");
                                dialog.setTitleColor(Color.parseColor("#111111"));
                                dialog.setMessage("已上麦成员＜2人，无法开始游戏");
                                dialog.setRightTextColor(Color.parseColor("#FEB822"));
                                dialog.setOnRightClickListener(new OnRightButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog d, View v) {
                                        d.dismiss();
                                        if (TextUtils.equals("8", gameListBean.getJumpType())) {
                                            TrackUtils.trackClickWithExtra("", gameListBean.getGameId());
                                        } else {
                                            TrackUtils.trackClickWithExtra("", getMaterialId());
                                        }
                                    }
                                });
                                dialog.showDialog();
                            }
                        } else {
                            // Not the host: remind the host seat user instead of starting the game
                            Seat hostSeat = RoomDataManager.getInstance().getHostSeat(roomId);
                            // A non-host @-mentions the host seat user about the game, or sends
                            // plain text when that seat is empty. With no host seat, nothing is
                            // sent.
                            if (hostSeat != null) {
                                SeatUser mikeUser = hostSeat.getUser();
                                if (mikeUser != null) {
                                    String nickName = mikeUser.getNickName();
                                    String accid = mikeUser.getAccid();
                                    sendMessage(RoomMessageFactory.createAtMessage(roomId,
                                            "@" + nickName + " " + gameListBean.getName() + "",
                                            nickName, accid), true);
                                } else {
                                    sendMessage(RoomMessageFactory.createTextMessage(roomId,
                                            gameListBean.getName() + ""), true);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads the current room as a reload: no guide or permission prompt, and the screen stays
     * open on failure.
     */
    public void reloadRoom() {
        loadRoomInfo(roomId, true);
    }

    /**
     * Shows the seat price in gold unless the config hides it. Confirming sets skipExitConfirm so
     * dismissal is not tracked as a cancel, then requests the chosen seat with toasts enabled.
     */
    private void showUpSeatCostDialog(
            final Seat seatData,
            long needGolds) {
        TrackUtils.trackShowWithExtra("", getMaterialId());

        TipDialog dialog = TipDialog.create(getContext());
        dialog.setContent("");
        if (!PollingConfig.isCostTipHidden()) {
            dialog.setSubContent("(上麦需要消耗" + needGolds + "");
        }
        dialog.setLeftButton("", Color.parseColor("#747C9C"));
        dialog.setRightButton("", Color.parseColor("#D0E0FF"));
        dialog.setOnPositiveListener(new TipDialog.OnPositiveListener() {
            @Override
            public void onPositive(Dialog d) {
                skipExitConfirm = true;
                d.dismiss();
                TrackUtils.trackClickWithExtra("", getMaterialId());
                UpSeatInfo upSeat = new UpSeatInfo();
                upSeat.setMikeId(seatData.getId());
                upSeat.setNeedToast(true);
                upSeat.setSource("");
                upSeat.setWheatType("2");
                requestUpSeat(upSeat);
            }
        });
        dialog.setOnTipDismissListener(new TipDialog.OnTipDismissListener() {
            @Override
            public void onTipDismiss() {
                if (!skipExitConfirm) {
                    TrackUtils.trackCancelWithExtra(
                            "",
                            getMaterialId());
                }
                skipExitConfirm = false;
            }
        });
        dialog.show();
    }

    /**
     * Keeps the loading dialog up across two requests: the family member lookup and the profile
     * fetch in showUserProfile, which hides it. A failed lookup still opens the profile, with no
     * member info.
     */
    private void showUserCard(final String accid) {
        showLoadingDialog();
        FamilyApi.getFamilyMembers(accid, new ResultCallback2<List<FamilyMemberInfo>>() {
            @Override
            public void onSuccess(List<FamilyMemberInfo> result) {
                FamilyMemberInfo info = null;
                // Picks the entry whose accid matches the requested user; info stays null when
                // none matches.
                for (int i = 0; i < result.size(); i++) {
                    FamilyMemberInfo temp = result.get(i);
                    if (TextUtils.equals(accid, temp.getAccid())) {
                        info = temp;
                        break;
                    }
                }
                showUserProfile(accid, info);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                showUserProfile(accid, null);
            }
        });
    }

    /**
     * The profile dialog is created once and reused. It receives both the viewer's family entry
     * (familyMember) and the target's entry.
     */
    private void showUserProfile(String accid, FamilyMemberInfo familyMemberInfo) {
        RoomApi.getUserProfile(accid,
                new ResultCallback2<UserProfileBean>() {
                    @Override
                    public void onSuccess(UserProfileBean bean) {

                        hideLoadingDialog();
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        if (profileDialog != null) {
                            profileDialog.showProfile(
                                    roomId,
                                    bean,
                                    familyMember,
                                    familyMemberInfo,
                                    giftUserListener);
                        } else {
                            profileDialog = UserProfileDialog.create(activity);
                            profileDialog.showProfile(
                                    roomId,
                                    bean,
                                    familyMember,
                                    familyMemberInfo,
                                    giftUserListener);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Raises the chat area by offset pixels for the keyboard.
     */
    public void chatUp(int offset) {
        animateChatMargin(true, offset);
    }

    /**
     * Collapses the input dialog before lowering the chat area back.
     */
    public void chatDown(int offset) {
        if (inputDialog != null) {
            inputDialog.collapse();
        }
        animateChatMargin(false, offset);
    }

    /**
     * Back closes layers in order: gift panel, then game, then for official rooms minimize, and
     * otherwise the exit flow.
     */
    public void onBackPressed() {
        if (giftPanel != null && giftPanel.isPanelShowing()) {
            giftPanel.hidePanel();
        } else if (gameH5View.isGameShowing()) {
            gameH5View.hideGame();
        } else if (RoomDataManager.getInstance().isOfficialRoom(roomId)) {
            minimizeRoom();
        } else {
            handleExit(false);
        }
    }

    /**
     * Shows the floating window, reports type 8 with the seconds viewed, and closes the activity.
     * Room data is not cleared here; the release paths check isMinimized.
     */
    public void minimizeRoom() {
        LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
        RoomFloatManager.getInstance().showFloat(liveInfo);
        RoomStatReporter.report(enterSource, 8, (System.currentTimeMillis() - enterTimeMillis) / 1000, roomId, dispatchBatchId);
        activity.finish();
    }

    public void resume() {
        dragBanner.startAutoScroll();
        gameH5View.onResume();
    }

    public void pause() {
        dragBanner.stopAutoScroll();
        gameH5View.onPause();
    }

    /**
     * With pendingRestore, chat messages are cached and widgets released while the room data and
     * RTC stay alive. Otherwise the room is fully released. Both paths destroy the game view and
     * seats and stop app events.
     */
    public void destroy() {
        if (pendingRestore) {
            RoomDataManager.getInstance().cacheMessages(chatView.getMessageData());
            makeMoneyView.release();
            loadingAnim.iIilI0l();
            if (giftPanel != null) {
                giftPanel.release();
                GiftDisplayPanelWidget.detach(this, giftPanel);
            }
            chatView.release();
            if (navBottomBar != null) {
                navBottomBar.release();
            }
        } else {
            releaseRoom(roomId, false, true);
        }
        gameH5View.onDestroy();
        if (seatsView != null) {
            seatsView.release();
        }
        AppEventBus.getInstance().deleteObserver(this);
    }

    /**
     * When minimized, chat messages are cached; otherwise room data, online tracking and the local
     * push are stopped. With leaveChat false, RTC is released only if chatHidden is still false.
     */
    public void releaseRoom(String releaseRoomId, boolean leaveChat,
                            boolean asyncRelease) {
        if (RoomDataManager.getInstance().isMinimized()) {
            RoomDataManager.getInstance().cacheMessages(chatView.getMessageData());
        } else {
            RoomDataManager.getInstance().clearRoom(releaseRoomId);
            RoomOnlineManager.getInstance().stop();
            stopLocalPush();
        }
        if (leaveChat) {
            stopNobleAnim();
        } else {
            if (!chatHidden) {
                stopNobleAnim();
            }
        }

        RoomGuideManager.getInstance().cancel();

        RoomGuideManager.getInstance().release();

        // Tasks are kept while minimized so they continue with the floating window.
        if (!RoomDataManager.getInstance().isMinimized()) {
            RoomTaskManager.getInstance().stop();
        }

        makeMoneyView.release();

        loadingAnim.iIilI0l();
        if (giftPanel != null) {
            giftPanel.release();
            GiftDisplayPanelWidget.detach(this, giftPanel);
        }
        chatView.release();
        if (navBottomBar != null) {
            navBottomBar.release();
        }
    }

    /**
     * Must run before destroy so pendingRestore reflects whether the room is minimized. When it is
     * not, the call also releases the RTC listener and client through stopNobleAnim.
     */
    public void onInit() {
        pendingRestore = RoomDataManager.getInstance().isMinimized();
        stopNobleAnim();
    }

    /**
     * While the room is not minimized, detaches the RTC listener, releases RtcManager and marks
     * chatHidden; a minimized room keeps RTC running.
     */
    private void stopNobleAnim() {
        if (!RoomDataManager.getInstance().isMinimized()) {
            chatHidden = true;
            RtcManager.getInstance().setEventListener((RtcEventListener) null);
            RtcManager.getInstance().release();
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    //  Seat positioning — drives chatView top margin
    // ═══════════════════════════════════════════════════════════════════

    private void setChatViewTopMargin(boolean forceLayout) {
        // Posted so it runs after layout, when getBottom is valid. A bottom of 0 falls back to 450
        // dp for the chat top margin.
        seatsLayoutPlace.post(new Runnable() {

            @Override
            public void run() {
                seatsBottom = seatsLayoutPlace.getBottom();
                ((RelativeLayout.LayoutParams) chatView.getLayoutParams()).topMargin =
                        (seatsBottom > 0) ? seatsBottom : DensityUtils.dp2px(450);
                if (forceLayout) {
                    seatsLayoutPlace.requestLayout();
                }
                // The entrance animation sits two item heights above the seats' bottom, for
                // example 900 - 2*60 = 780 px with a 60 px item. When the seats end higher than
                // that, it falls back to 370 dp.
                int animMargin = NobleEnterAnimView.ITEM_HEIGHT * 2;
                nobleEnterAnim.setTopMargin((seatsBottom > animMargin ? seatsBottom - animMargin : DensityUtils.dp2px(370)));
            }
        });
    }

    /**
     * Skipped while chat is hidden or the gift panel is missing or showing. Going up sets the top
     * margin to largeGapPx and animates the bottom margin to mediumGapPx plus offset. Going down
     * restores seatsBottom and animates from offset to smallGapPx over 160 ms.
     */
    private void animateChatMargin(final boolean up, final int topMargin) {
        if (!isChatVisible()) {
            return;
        }
        final RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        lp.topMargin = up ? largeGapPx : seatsBottom;
        lp.addRule(RelativeLayout.ABOVE, R.id.inputContainer);

        if (seatAnimator == null) {
            seatAnimator = new ValueAnimator();
        }
        if (up) {
            seatAnimator.setIntValues(lp.bottomMargin, mediumGapPx + topMargin);
        } else {
            seatAnimator.setIntValues(topMargin, smallGapPx);
        }
        seatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                int newVal = (int) anim.getAnimatedValue();
                lp.bottomMargin = newVal;
                chatView.requestLayout();
                // The list scrolls to the end on a frame whose value equals offset, such as the
                // first frame of a down animation.
                if (newVal == topMargin) {
                    chatView.scrollToBottom();
                }
            }
        });
        seatAnimator.setDuration(160);
        seatAnimator.start();
        chatView.setLayoutParams(lp);
    }

    /**
     * False when the gift panel has not been created yet.
     */
    private boolean isChatVisible() {
        return chatView.getVisibility() == VISIBLE
                && (giftPanel != null && !giftPanel.isPanelShowing());
    }

    /**
     * Live info is read again inside the callback, since it may have changed; a non-empty token
     * stores the token and type before switching RTC.
     */
    private void fetchRtcToken(final String rtcType) {
        LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
        if (room == null) {
            return;
        }
        RoomApi.getRtcToken(room.getChannelId(),
                rtcType,
                new ResultCallback3<String>() {
                    @Override
                    public void onResult(String rtcToken) {
                        if (!TextUtils.isEmpty(rtcToken)) {
                            LiveInfo room = RoomDataManager.getInstance().getLiveInfo(roomId);
                            if (room != null) {
                                room.setRtcToken(rtcToken);
                                room.setRtcType(rtcType);
                                RtcManager.getInstance().switchRtc(roomId, rtcType);
                            }
                        }
                    }
                });
    }

    /**
     * Caches the relation, then refreshes the related user's seat. If the relation has a positive
     * CP type while the user's own seat carries the cute-sister flag, that flag is cleared and the
     * own seat is redrawn.
     */
    private void loadFriendRelation(final String accid) {
        RoomApi.getFriendRelation(accid, new ResultCallback3<RoomFriendRelation>() {
            @Override
            public void onResult(RoomFriendRelation relation) {
                if (relation != null) {
                    FriendRelationCache.put(accid, relation);
                    Seat seat = RoomDataManager.getInstance().findSeat(roomId, accid);
                    Seat mySeat = RoomDataManager.getInstance().findSeat(roomId, UserSession.getAccid());
                    if (mySeat != null && StringUtils.toInt(relation.getCpType()) > 0 && mySeat.isCuteSister()) {
                        mySeat.setCuteSister(false);
                        seatsView.refreshSeat(mySeat);
                    }
                    if (seat != null) {
                        seatsView.refreshSeat(seat);
                    }
                }
            }
        });
    }

    /**
     * Starts the foreground notification with the current live info; stopLocalPush is called from
     * releaseRoom when the room is not minimized.
     */
    public void startLocalPush() {
        WoWoLocalPushNotificationService.start(RoomDataManager.getInstance().getLiveInfo(roomId));
    }

    public void stopLocalPush() {
        WoWoLocalPushNotificationService.stop();
    }

    /**
     * Returns "3" for small dark rooms, "4" for CP small dark rooms, and otherwise the sub type as
     * text; for example, a three-CP room at sub type 1 gives "1".
     */
    private String getMaterialId() {
        LiveInfo liveInfo = RoomDataManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return "";
        }
        if (RoomDataManager.getInstance().isSmallDarkRoom(roomId)) {
            return "3";
        }
        if (RoomDataManager.getInstance().isCpSmallDarkRoom(roomId)) {
            return "4";
        }
        return String.valueOf(liveInfo.getSubLiveType());
    }
}
