/*
 * Drives one voice chat room screen from entry to exit. enterRoom records the entry data, shows
 * the loading animation and asks RoomApi to admit the user. On success, loadRoomInfo joins the
 * chat channel and the RTC engine, builds the gift panel and, through setSeatMode, swaps in the
 * seat, title and bottom bar views that match the room's live type and sub type. Three listeners
 * then feed the screen: rtcEventListener for engine volume, stream and playback callbacks,
 * roomEventListener for room channel events, and update() for EventBus events. roomId,
 * seatContainer, enterTime and upMikeTime are shared by all of them, and the two times feed the
 * LiveStatsReporter durations sent on mode changes, minimizing and leaving. On teardown
 * prepareRelease must run before release, because release branches on the floating state that
 * prepareRelease records.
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

import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.garvavan.WoWoServLocalPushNotification;
import com.sollavo.busniess.banner.view.WoWoDragBannerView;
import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import com.sollavo.busniess.chatroom.chat.WoWoSimpleChatView;
import com.sollavo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;
import com.sollavo.busniess.chatroom.dialog.RoomBgDialog;
import com.sollavo.busniess.chatroom.widget.GameH5WebViewLayout;
import com.sollavo.busniess.chatroom.widget.CpLayerView;
import com.sollavo.busniess.chatroom.widget.RoomBottomBar;
import com.sollavo.busniess.chatroom.widget.RoomTipView;
import com.sollavo.busniess.chatroom.widget.RoomTitleView;
import com.sollavo.busniess.chatroom.widget.WoWoGameStatusView;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.family.bean.FamilyMemberInfo;
import com.sollavo.busniess.input.widget.WoWoCommonInputView;
import com.sollavo.busniess.chatroom.widget.WoWoNobleEnterAnimView;
import com.sollavo.busniess.chatroom.widget.WoWoRoomBgView;
import com.sollavo.busniess.chatroom.widget.WoWoUpSeatMakeMoneyView;
import com.sollavo.busniess.gift.view.WoWoChatRoomGiftUserView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import elvemex.ActivityStack;
import elvemex.ActivityUtils;
import elvemex.ResultCallback2;
import elvemex.AppParams;
import elvemex.LoadCallback2;
import elvemex.JumpInfo;
import elvemex.BannerRepository;
import elvemex.ActivityLogger2;
import elvemex.AudienceListResponse;
import elvemex.AudienceSeatLayout;
import elvemex.BottomBarMenuListener;
import elvemex.ChangeRoomPasswordDialog;
import elvemex.ChannelManager;
import elvemex.MessageInfo;
import elvemex.ChatRoomFloatManager;
import elvemex.CommonDialog;
import elvemex.CountdownConfirmDialog;
import elvemex.ConfigManager;
import elvemex.ConfirmDialog;
import elvemex.KeyedCache;
import elvemex.DensityUtils;
import elvemex.EventBus;
import elvemex.DialogFactory;
import elvemex.FamilyGroupApi;
import elvemex.ErrorReport;
import elvemex.ExpandedSeatLayout;
import elvemex.FaceAnimPlayer;
import elvemex.FaceInfo;
import elvemex.EmojiRepository;
import elvemex.ItemPickerDialog2;
import elvemex.FamilyRoomNameDialog;
import elvemex.AudioPkView;
import elvemex.FeatureSwitch;
import elvemex.AudienceSeatView;
import elvemex.GameJumpInfo;
import elvemex.GameRoomInfo;
import elvemex.GameUrlHelper;
import elvemex.GiftPanelView;
import elvemex.GuideManager;
import elvemex.IMSender;
import elvemex.InputCallback;
import elvemex.InputDialog;
import elvemex.InputListener;
import elvemex.KtvListener;
import elvemex.KtvManager;
import elvemex.LyricManager;
import elvemex.EngineReadyCallback;
import elvemex.AbstractRtcEngine;
import elvemex.SongSeatView;
import elvemex.LiveAudience;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.LoadingDialog;
import elvemex.LoadingDialogFactory;
import elvemex.MessageBuilder;
import elvemex.NormalSeatLayout;
import elvemex.OrderDialog;
import com.sollavo.business.permission.PermissionCallback;
import elvemex.PermissionManager;
import elvemex.RechargeHelper;
import elvemex.ReportUtil;
import elvemex.ResultCallback;
import elvemex.ResultCallback2;
import elvemex.Consumer;
import elvemex.KtvVoiceSettings;
import elvemex.SongCacheEntry;
import elvemex.SeatUser;
import elvemex.UserInfo4;
import elvemex.RoomApi;
import elvemex.RoomBridge;
import elvemex.RoomDataHelper;
import elvemex.RoomEnterParams;
import elvemex.ChannelListener;
import elvemex.RoomInfoEditDialog;
import elvemex.RoomMenuDialog;
import elvemex.RoomNoticeDialog;
import elvemex.PkInfo2;
import elvemex.PopupManager;
import elvemex.MicMemberDialog;
import elvemex.PushManager2;
import elvemex.RoomSettingDialog;
import elvemex.RoomSoundManager;
import elvemex.RoomStateHolder;
import elvemex.LiveStatsReporter;
import elvemex.RoomTypeHelper;
import com.sollavo.busniess.chatroom.bean.MorePowerBean;
import elvemex.SeatBackgroundStyle;
import elvemex.SeatContainer;
import elvemex.SeatInfo;
import elvemex.SeatView;
import elvemex.SetRoomPasswordDialog;
import elvemex.SongInfo;
import elvemex.StringHelper;
import elvemex.AudienceListView;
import elvemex.MenuClickListener;
import elvemex.ToastUtils;
import elvemex.UpMicRequest;
import elvemex.UserCardDialog;
import elvemex.UserInfo;
import elvemex.UserSettings;
import elvemex.ValueHolder;
import elvemex.VoiceCheckDialog;
import elvemex.SoundLevelInfo;
import elvemex.WebNavigator;
import elvemex.WebUrls;

/**
 * 移动端直播间音频视图
 */
public class WoWoAudioRoomView extends RelativeLayout implements Observer {
    /**
     * Replaced on every setSeatMode call together with titleView and seatContainer, so
     * initBottomMenu runs again after each swap to attach the menu listener to the new instance;
     * it is null until the first layout is set, which is why releaseRoom checks it.
     */
    RoomBottomBar bottomBar;
    /**
     * The current user's own family member entry, filled by loadSelfRelation only when the user
     * holds the compere seat; otherwise it keeps its earlier value (null at first) and is handed
     * unchanged to every user card.
     */
    FamilyMemberInfo selfRelation;
    WoWoNobleEnterAnimView nobleEnterAnimView;
    private ImageView pkButton;
    /**
     * Rebuilt by initGiftPanel on each loadRoomInfo success and null before that, so the back key,
     * CP layer and chat animation paths test it for null before use.
     */
    GiftPanelView giftPanel;
    /**
     * The hosting screen, taken by casting the view's context in init; many async callbacks check
     * it with ActivityUtils.isActivityDead before touching views.
     */
    Activity activity;
    RoomStateHolder roomState;
    VoiceCheckDialog voiceCheckDialog;
    /**
     * Wall clock seconds at which the chat channel join callback arrived.
     */
    long joinChannelTime;
    WoWoSimpleChatView chatView;
    /**
     * The room's accid as given by the room info, refreshed in loadRoomInfo, confirmExit and
     * leaveRoom; it is compared with the user's own accid to choose between closing the room and
     * just leaving it.
     */
    private String ownerAccid;
    /**
     * Dispatch batch id from the enter parameters, passed through to every LiveStatsReporter call.
     */
    String dispatchBatchId;
    WoWoGameStatusView gameStatusView;
    /**
     * Unsent chat text kept across input dialogs: saved when a dialog is dismissed, cleared once a
     * message passes validation or when an @ input opens.
     */
    private String inputDraft;
    private LoadingDialog loadingDialog;
    /**
     * The seat layout on screen. setSeatMode replaces it by mode, and many callbacks branch on its
     * concrete class (SongSeatView, AudioPkView, the audience layouts), so a layout of another
     * class is skipped by those branches.
     */
    SeatContainer seatContainer;
    private ValueAnimator chatAnimator;
    RoomDataHelper dataHelper;
    private String channelId;
    private ImageView activityButton;
    private ImageView orderButton;
    /**
     * Key for almost every LiveRoomManager and RoomApi lookup; set from the enter parameters and
     * again by loadRoomInfo.
     */
    String roomId;
    private SVGAImageView loadingAnimView;
    private WoWoRoomBgView roomBgView;
    UserCardDialog userCardDialog;
    private RoomMenuDialog roomMenuDialog;
    PopupManager popupManager;
    /**
     * Kept for getEnterSourceName, which reads the target's nickname from it for follow and share
     * entries.
     */
    private RoomEnterParams enterParams;
    String imGroupId;
    private ItemPickerDialog2 facePanelDialog;
    /**
     * Bottom edge of the seat container in pixels, measured after layout by setChatViewTopMargin;
     * animateChatView puts the chat's top margin back to it when the keyboard hides.
     */
    private int seatAreaBottom;
    private RelativeLayout titleContainer;
    private boolean isFamilyOwner;
    RoomTipView tipView;
    private RoomNoticeDialog noticeDialog;
    RoomTitleView titleView;
    /**
     * Starts as the password from the enter parameters; loadRoomInfo replaces it with the server's
     * value only for owners and family owners. The menu's password item opens the change dialog
     * when this is non-empty and the set dialog otherwise.
     */
    private String roomPassword;
    private InputDialog chatInputDialog;
    GameH5WebViewLayout gameLayout;
    private RelativeLayout bottomBarContainer;
    /**
     * One flag shared by several dialogs: confirm handlers set it, and dismiss listeners read it
     * and then clear it, so a dismiss that follows a confirm logs no close event.
     */
    private boolean confirmClicked;
    WoWoUpSeatMakeMoneyView upSeatMakeMoneyView;
    private View loadingMask;
    private RelativeLayout seatLayoutContainer;
    /**
     * Floating state snapshot taken in prepareRelease; release keeps the room alive when it is
     * true and tears it down through releaseRoom when it is false.
     */
    private boolean wasFloating;
    private WoWoDragBannerView bannerView;
    /**
     * Set once releaseRtc has actually released the engine; releaseRoom skips a second release
     * unless forced.
     */
    private boolean rtcReleased;
    /**
     * Millisecond time the user entered, or the saved time when a room is restored. Durations are
     * reported as (now - enterTime) / 1000 seconds, and every successful mode switch resets it so
     * the next report measures from the switch. Example: entering at 10,000 ms and leaving at
     * 135,500 ms reports 125.
     */
    private long enterTime = 0L;
    /**
     * Millisecond time the user took a seat, set by loadRoomInfo or by a seat list that shows the
     * user at micStatus 1; 0 means not yet recorded.
     */
    long upMikeTime = 0L;
    // 用户最近一次说话的时间，用于延迟关闭说话动画
    private final ConcurrentHashMap<String, Long> speakingTimes = new ConcurrentHashMap<>(20);
    /**
     * These three pixel margins drive animateChatView: 5 dp below the chat at rest, 10 dp between
     * the chat and the keyboard, and a 350 dp top margin while typing.
     */
    private final int chatBottomMargin = DensityUtils.dp2px(5);
    private final int chatKeyboardGap = DensityUtils.dp2px(10);
    private final int chatInputTopMargin = DensityUtils.dp2px(350);
    /**
     * -1 until enterRoom copies it; it selects the auto up-mike rule, the gift source label and
     * the stats source.
     */
    int enterSource = -1;
    /**
     * Secondary entry code; with enterSource 7, the values 3 to 7 trigger an automatic seat
     * request and become that request's source.
     */
    private int subEnterSource = 1;
    /**
     * One list instance shared with SongSeatView and OrderDialog; loadOrderList refills it in
     * place with clear and addAll, so those holders see the new songs without being handed a new
     * list.
     */
    private List<SeatUser> orderList = new ArrayList<>();
    /**
     * Registered with KtvManager in initRtc once the engine is ready, and detached in releaseRtc.
     * Each callback reads roomId and seatContainer at call time, so it follows a layout swap.
     */
    private KtvListener rtcEventListener = new KtvListener() {
        // Sender uid of the last stream message logged while lyrics were updating; only a change
        // of sender writes another log line.
        private int lastStreamUid;

        @Override
        public void onList(List<SoundLevelInfo> list) {
            // A non-empty list drives the speaking rings. A volume of 10 or more turns the seat on
            // and stamps the time; a quieter report turns it off only when the last loud stamp is
            // over 3000 ms old. Example: loud at 1,000 ms, then quiet at 2,500 ms keeps the ring
            // (1,500 ms), and quiet at 4,100 ms clears it (3,100 ms) and drops the stamp.
            if (list != null && list.size() > 0) {
                for (SoundLevelInfo volumeInfo : list) {
                    String uid;
                    // The engine reports the local speaker as user id "0", so it is mapped to the
                    // app's own uid before the seat lookup.
                    if (TextUtils.equals("0", volumeInfo.getUserId())) {
                        uid = AppParams.getUid();
                    } else {
                        uid = String.valueOf(volumeInfo.getUserId());
                    }
                    SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(WoWoAudioRoomView.this.roomId, uid);
                    // Speakers without a seat in this room are skipped, so audience volume
                    // animates nothing.
                    if (seatInfo == null) {
                        continue;
                    }
                    if (volumeInfo.getVolume() >= 10.0F) {
                        WoWoAudioRoomView.this.seatContainer.setSpeaking(seatInfo, true);
                        WoWoAudioRoomView.this.speakingTimes.put(uid, SystemClock.elapsedRealtime());
                        // The spinner under the seats turns only for the local user's own voice.
                        if (TextUtils.equals(AppParams.getUid(), uid)) {
                            WoWoAudioRoomView.this.upSeatMakeMoneyView.startSpin();
                        }
                        continue;
                    }
                    Long lastTime = WoWoAudioRoomView.this.speakingTimes.get(uid);
                    // No stamp means no loud report was seen; using the current time makes the gap
                    // 0, so nothing is turned off.
                    if (lastTime == null) {
                        lastTime = SystemClock.elapsedRealtime();
                    }
                    if (SystemClock.elapsedRealtime() - lastTime > 3000L) {
                        WoWoAudioRoomView.this.seatContainer.setSpeaking(seatInfo, false);
                        WoWoAudioRoomView.this.speakingTimes.remove(uid);
                    }
                }
                return;
            }
            // An empty or null list means nobody is loud. Every occupied seat whose stamp, looked
            // up by the seat user's invite code, is over 3000 ms old is turned off, and its stamp
            // is removed.
            List seats = LiveRoomManager.getInstance().getMikeList(WoWoAudioRoomView.this.roomId);
            if (seats != null && WoWoAudioRoomView.this.speakingTimes.size() > 0) {
                for (int i = 0; i < seats.size(); i++) {
                    SeatInfo seatInfo = (SeatInfo) seats.get(i);
                    if (seatInfo.getUser() != null) {
                        String inviteCode = seatInfo.getUser().getInviteCode();
                        Long lastTime = WoWoAudioRoomView.this.speakingTimes.get(inviteCode);
                        if (lastTime != null && SystemClock.elapsedRealtime() - lastTime > 3000L) {
                            WoWoAudioRoomView.this.seatContainer.setSpeaking(seatInfo, false);
                            WoWoAudioRoomView.this.speakingTimes.remove(inviteCode);
                        }
                    }
                }
            }
        }

        @Override
        public void onStreamMessage(int uid, int streamId, JSONObject object) {
            // While lyrics are being updated, stream data is not applied; it only logs the sender
            // when that sender changes.
            if (LyricManager.getInstance().isUpdating()) {
                if (lastStreamUid != uid) {
                    lastStreamUid = uid;
                    LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                    String currentAccid = roomInfo != null && roomInfo.getSongInfo() != null
                            ? roomInfo.getSongInfo().getAccid() : "";
                    LyricManager.getInstance().logEvent("\u53d1\u9001\u6d41\u7684uid:" + uid + "  currentrAccid:" + currentAccid);
                }
                return;
            }
            // Stream data carries the singer's position for the song seat. A message for a
            // different songId is dropped without touching the view; a matching one sets the
            // current millisecond. Progress is drawn when the song has a positive duration; a null
            // message, no song in the room or a zero duration resets the song view instead.
            if (WoWoAudioRoomView.this.seatContainer instanceof SongSeatView) {
                int progressUpdated = 0;
                if (object != null) {
                    SongInfo songInfo = null;
                    LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                    if (roomInfo != null && roomInfo.getSongInfo() != null) {
                        songInfo = roomInfo.getSongInfo();
                        if (!TextUtils.equals(songInfo.getSongId(), object.optString("songId"))) {
                            return;
                        }
                        songInfo.setCurrentTimeMillis(object.optLong("millisecond"));
                    }
                    if (songInfo != null && songInfo.getDuration() > 0L) {
                        ((SongSeatView) WoWoAudioRoomView.this.seatContainer).setProgress(songInfo);
                        progressUpdated = 1;
                    }
                }
                if (progressUpdated == 0) {
                    ((SongSeatView) WoWoAudioRoomView.this.seatContainer).resetSongView();
                }
            }
        }

        @Override
        public void onSoundModeChanged(int quality) {
            // The quality is stored globally before event 64 is posted, so listeners of that event
            // read the new value.
            KtvVoiceSettings.soundMode = quality;
            EventBus.getInstance().post(64);
        }

        @Override
        public void onPlayState(int state) {
            // Only state 3 calls the server, asking to set the room's type to "2" and clearing
            // lyrics; a failure shows a toast and logs the error. State 1 turns lyric playback on,
            // and state 2 and every other state turn it off.
            if (state == 3) {
                RoomApi.setRoomType(WoWoAudioRoomView.this.roomId, "2", new ResultCallback2<Boolean>() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.show("\u81ea\u52a8\u5207\u6b4c\u5931\u8d25!");
                        LyricManager.getInstance().logEvent("roomId:" + WoWoAudioRoomView.this.roomId + "  errorMsg:" + message);
                    }

                    @Override
                    public void onSuccess(Boolean ok) {}
                });
                LyricManager.getInstance().clearAll();
            } else if (state == 2) {
                LyricManager.getInstance().setPlayback(false);
            } else if (state == 1) {
                LyricManager.getInstance().setPlayback(true);
            } else {
                LyricManager.getInstance().setPlayback(false);
            }
        }

        @Override
        public void onPlayPosition(long position) {
            // Only the singer (the song's accid equals the user's own) advances the lyric and
            // reports progress from the engine's position. For everyone else, and when there is no
            // room or song, the lyric state is cleared.
            if (WoWoAudioRoomView.this.seatContainer instanceof SongSeatView) {
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.getRoomId());
                if (roomInfo != null) {
                    SongInfo songInfo = roomInfo.getSongInfo();
                    if (songInfo != null && TextUtils.equals(songInfo.getAccid(), AppParams.getAccid())) {
                        songInfo.setCurrentTimeMillis(position);
                        ((SongSeatView) WoWoAudioRoomView.this.seatContainer).refreshLyric(true, songInfo);
                        LyricManager.getInstance().reportProgress(
                                LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.getRoomId()), position);
                        return;
                    }
                }
            }
            LyricManager.getInstance().clearAll();
        }

        @Override
        public void onStatusChanged(int state, int reason) {
            // Forwarded unchanged; this view keeps no state for it.
            KtvManager.getInstance().playAudioStream(state);
        }
    };
    /**
     * Tapping an empty seat asks to take it, and tapping an occupied seat opens its user's card.
     * An empty seat in a room missing from LiveRoomManager does nothing.
     */
    private final SeatContainer.OnSeatClickListener seatClickListener = new SeatContainer.OnSeatClickListener() {
        @Override
        public void onSeatClick(View view, int position, SeatInfo seatInfo) {
            UserInfo user = seatInfo.getUser();
            if (user == null) {
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                if (roomInfo == null) {
                    return;
                }
                ActivityLogger2.logClick("100000271", WoWoAudioRoomView.this.getMaterialId());
                String upMikeSwitch = UserSettings.get(WoWoAudioRoomView.this.getContext()).getUpMikeSwitch();
                // Group rooms (live type 4) request directly. Elsewhere, with the up-mike switch
                // at "1" and no seat cards left (a count of 0 or less), the user is first asked to
                // pay gold at the room's price; every other case requests directly. Example:
                // switch "1", 0 cards and a price of 20 show the gold dialog with 20.
                if (LiveRoomManager.getInstance().isLiveType4(WoWoAudioRoomView.this.roomId)) {
                    // The request names the clicked seat, asks for a toast on failure and carries
                    // wheat type "2", which upMike forwards to the stats report.
                    UpMicRequest request = new UpMicRequest();
                    request.setMikeId(seatInfo.getId());
                    request.setNeedToast(true);
                    request.setSource("");
                    request.setWheatType("2");
                    WoWoAudioRoomView.this.requestUpMike(request);
                } else if (TextUtils.equals("1", upMikeSwitch) && roomInfo.getUpMikeCardNum() <= 0L) {
                    WoWoAudioRoomView.this.showGoldUpMikeDialog(seatInfo, roomInfo.getUpMikeGoldNum());
                } else {
                    UpMicRequest request = new UpMicRequest();
                    request.setMikeId(seatInfo.getId());
                    request.setNeedToast(true);
                    request.setSource("");
                    request.setWheatType("2");
                    WoWoAudioRoomView.this.requestUpMike(request);
                }
            } else {
                WoWoAudioRoomView.this.showUserCard(user.getAccid());
            }
        }
    };
    /**
     * Handed to each new seat container in setSeatMode; messages from it go to both the chat list
     * and the game layout's chat.
     */
    private final RoomBridge roomBridge = new RoomBridge() {
        @Override
        public void onReceiveMessage(MessageInfo message) {
            WoWoAudioRoomView.this.chatView.addMessage(message);
            WoWoAudioRoomView.this.gameLayout.addChatMessage(message);
        }

        @Override
        public void onUserClick(UserInfo userInfo) {
            WoWoAudioRoomView.this.showUserCard(userInfo.getAccid());
        }

        @Override
        public void onSeatLayoutChanged() {
            // The seats changed size, so the chat's top margin is measured again and the seat area
            // is asked to lay out again.
            WoWoAudioRoomView.this.setChatViewTopMargin(true);
        }

        @Override
        public void refresh() {
            WoWoAudioRoomView.this.refreshPkButton();
        }
    };
    // 资料卡中的用户操作
    final WoWoChatRoomGiftUserView.OnUserActionListener giftUserListener = new WoWoChatRoomGiftUserView.OnUserActionListener() {
        @Override
        public void onAtUser(String nickName, String accid) {
            WoWoAudioRoomView.this.openChatInput(nickName, accid);
        }

        @Override
        public String getGiftSource(String type, int scene) {
            return WoWoAudioRoomView.this.getEnterSourceName(type, scene);
        }
    };
    /**
     * Registered with LiveRoomManager in loadRoomInfo. Several handlers return early once the
     * screen is gone, and the song handlers also return when the current layout is of another
     * kind.
     */
    private final ChannelListener roomEventListener = new ChannelListener() {
        @Override
        public void onRtcTypeReceived(String rtcType) {
            WoWoAudioRoomView.this.switchRtcType(rtcType);
        }

        @Override
        public void onRoomInfoReceived(long requestId, GameRoomInfo roomInfo) {
            // The room's game (sub types 301, 302) shows on its game status; the line's time is in
            // seconds, and a line sent before this user entered is stale.
            if (!ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)
                    && (WoWoAudioRoomView.this.enterTime <= 0L || requestId >= WoWoAudioRoomView.this.enterTime / 1000L)) {
                WoWoAudioRoomView.this.gameStatusView.setGameInfo(roomInfo);
            }
        }

        @Override
        public void onEventReceived(LiveAudience event) {
            // Another user's entrance (sub type 220) plays their entry props.
            if (!ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                WoWoAudioRoomView.this.nobleEnterAnimView.enqueue(event);
            }
        }

        @Override
        public void onStatusReceived(AudienceListResponse response) {
            // The listeners under the seats (sub type 201) replace the template's audience; a song
            // room shows them on its title.
            SeatContainer container = WoWoAudioRoomView.this.seatContainer;
            // Only the first matching layout class is updated; layouts of any other class drop the
            // response.
            if (container instanceof AudienceListView) {
                ((AudienceListView) container).updateAudienceInfo(true, response);
            } else if (container instanceof AudienceSeatView) {
                ((AudienceSeatView) container).updateAudiences(true, response);
            } else if (container instanceof AudienceSeatLayout) {
                ((AudienceSeatLayout) container).showAudiences(true, response);
            } else if (container instanceof AudioPkView) {
                ((AudioPkView) container).updateAudienceList(true, response);
            } else if (container instanceof SongSeatView
                    && WoWoAudioRoomView.this.titleView instanceof com.sollavo.busniess.chatroom.widget.AudienceListView) {
                ((com.sollavo.busniess.chatroom.widget.AudienceListView) WoWoAudioRoomView.this.titleView).updateAudiences(true, response);
            }
        }

        @Override
        public void onTextReceived(String accid) {
            WoWoAudioRoomView.this.refreshCpInfo(accid);
        }

        @Override
        public void onErrorReceived(JSONObject error) {
            // A KTV room's count of ordered songs: its song seat and an open order dialog show it.
            if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)
                    || !(WoWoAudioRoomView.this.seatContainer instanceof SongSeatView)) {
                return;
            }
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
            if (roomInfo != null && error != null) {
                // optInt gives 0 for a missing key, so a message without the count resets the
                // shown count to 0.
                int count = error.optInt("orderSongCount");
                roomInfo.setSongOrderedCount(count);
                ((SongSeatView) WoWoAudioRoomView.this.seatContainer).setOrderedCount(count);
                EventBus.getInstance().post(117, count);
            }
        }

        @Override
        public void onConfigReceived(JSONObject config) {
            // A KTV room's song status (1 sung, else paused): the singer's song follows it, and an
            // open order dialog's song sung shows it.
            if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)
                    || !(WoWoAudioRoomView.this.seatContainer instanceof SongSeatView)) {
                return;
            }
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
            if (roomInfo != null && config != null) {
                // A missing status reads as 0 through optInt; event 119 posts the room's song
                // status after it is applied, not the raw value.
                ChatRoomFloatManager.applySongStatus(roomInfo, config.optInt("status"));
                EventBus.getInstance().post(119, roomInfo.getSongStatus());
            }
        }

        @Override
        public void onSessionDataReceived(long sessionId, JSONObject data) {
            // The room's countdown: kept in the room, and a family PK's seats count it down.
            long remainTime = data.optLong("remainTime");
            String type = data.optString("type");
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
            if (roomInfo != null) {
                roomInfo.setTotalTime(data.optLong("totalTime"));
                roomInfo.setRemainTime(remainTime);
                roomInfo.setHadCountDown(type);
            }
            if (WoWoAudioRoomView.this.seatContainer instanceof AudioPkView) {
                ((AudioPkView) WoWoAudioRoomView.this.seatContainer).startCountdown(remainTime, type);
            }
        }

        @Override
        public void onTimedNoticeReceived(long timestamp, JSONObject data) {
            // The family PK's status (sub type 214) starts or ends the PK on its seats.
            if (WoWoAudioRoomView.this.seatContainer instanceof AudioPkView) {
                ((AudioPkView) WoWoAudioRoomView.this.seatContainer).onPkStatusMessage(data);
            }
        }

        @Override
        public void onTimedEventReceived(long timestamp, JSONObject data) {
            // The family PK's sides' scores and ranks (sub type 217).
            if (WoWoAudioRoomView.this.seatContainer instanceof AudioPkView) {
                ((AudioPkView) WoWoAudioRoomView.this.seatContainer).updatePkRank(data);
            }
        }

        @Override
        public void onTimedDataReceived(long timestamp, JSONObject data) {
            // Another user ended the room's game: an open game ends here too.
            if (WoWoAudioRoomView.this.gameLayout.isShowing()) {
                // The game info on the status view is cleared first, then the game layout is told
                // the game finished.
                WoWoAudioRoomView.this.gameStatusView.setGameInfo(null);
                WoWoAudioRoomView.this.gameLayout.onGameFinished();
            }
        }

        @Override
        public void onResultReceived(MessageInfo message) {
            WoWoAudioRoomView.this.showMessage(message);
        }

        @Override
        public void onRequestSent(String sessionId, FaceInfo listInfo, EmojiRepository.RequestCallback callback) {
            // Another user's face plays on their seat; the router shows a room face's line once
            // it has played.
            if (!ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                // playSeatFace calls back only when the user has a seat with a view; otherwise
                // neither branch runs and the router's callback is not called.
                WoWoAudioRoomView.this.playSeatFace(sessionId, listInfo, new FaceAnimPlayer.Callback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }
                });
            }
        }

        @Override
        public void onSyncReceived(JSONObject sync) {
            // A CP invitation to this user shows as the gift panel's top layer, which holds one
            // at a time; its entry shows a notice in the chat.
            if (!TextUtils.equals(sync.optString("accid"), AppParams.getAccid()) || WoWoAudioRoomView.this.giftPanel == null) {
                return;
            }
            // The panel is captured so that the dismiss callback removes the layer from the panel
            // it was added to, even if initGiftPanel later builds a new one.
            final GiftPanelView panel = WoWoAudioRoomView.this.giftPanel;
            CpLayerView cpLayerView = new CpLayerView(getContext());
            cpLayerView.bind(WoWoAudioRoomView.this.enterSource, sync);
            cpLayerView.setOnCpLayerStateListener(new CpLayerView.CpLayerStateListener() {
                @Override
                public void onLayerDismiss(View sender) {
                    panel.removeTopView(sender, 1);
                }

                @Override
                public void onLayerDone(MessageInfo message) {
                    WoWoAudioRoomView.this.showMessage(message);
                }
            });
            // Layers are added and removed at level 1 of the panel.
            panel.addTopView(cpLayerView, 1);
        }

        // Holds the last closed-room dialog, so a repeated notice replaces it instead of stacking
        // a second one.
        private AlreadyCloseRoomDialog closedRoomDialog;

        @Override
        public void onToastReceived(String anchorToast, String audienceToast) {
            // The room is closed: a floating room is left at once, the screen says so in one
            // dialog (the room's owner reads the anchor's text, everyone else the audience's)
            // and its confirm leaves the room.
            if (LiveRoomManager.getInstance().isFloating()) {
                LiveRoomManager.getInstance().leaveRoom();
                return;
            }
            if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                return;
            }
            if (closedRoomDialog != null && closedRoomDialog.isShowing()) {
                closedRoomDialog.dismiss();
            }
            closedRoomDialog = AlreadyCloseRoomDialog.create(getContext());
            closedRoomDialog.bindData(WoWoAudioRoomView.this.roomId, anchorToast, audienceToast);
            closedRoomDialog.setCloseListener(new AlreadyCloseRoomDialog.OnCloseListener() {
                @Override
                public void onConfirm() {
                    WoWoAudioRoomView.this.exitRoom();
                }
            });
            closedRoomDialog.show();
        }

        @Override
        public void onNoticeReceived(JSONObject data) {
            // A line for the room's users (MessageBuilder.buildTargetMessage).
            ChatRoomFloatManager.toastForTarget(data);
        }

        @Override
        public void onBindReceived(JSONObject data) {
            // An invitation of this user into a family or small group asks with a countdown;
            // joining accepts it on the family's server.
            JSONObject targetUser = data.optJSONObject("targetUserInfo");
            // Only the invited user acts, and only while the screen is alive.
            if (targetUser == null || !TextUtils.equals(AppParams.getAccid(), targetUser.optString("accid"))
                    || ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                return;
            }
            final CountdownConfirmDialog confirmDialog = CountdownConfirmDialog.Companion.create(WoWoAudioRoomView.this.activity);
            confirmDialog.showConfirm(data, new CountdownConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm(String groupType, String groupId, String accid) {
                    WoWoAudioRoomView.this.showLoading();
                    // The call passes the dialog's group type, group id and accid with a fixed
                    // "1". Success closes the dialog; failure leaves it open and shows the
                    // server's message as a toast when there is one.
                    FamilyGroupApi.sendGroupInvite(groupType, groupId, accid, "1", new ResultCallback2<Boolean>() {
                        @Override
                        public void onSuccess(Boolean ok) {
                            WoWoAudioRoomView.this.hideLoading();
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onError(int code, String message) {
                            WoWoAudioRoomView.this.hideLoading();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.show(message);
                            }
                        }
                    });
                }

                @Override
                public void onCancel(String accid) {}
            });
        }

        @Override
        public void onListLoaded(CopyOnWriteArrayList<SeatInfo> list, int micStatus, String accid) {
            // A new seat list replaces the room's seats and the seat area is drawn again from it.
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
            if (roomInfo == null || WoWoAudioRoomView.this.seatContainer == null) {
                return;
            }
            // The list is stored and the room put back, so later getMike lookups see the new seats
            // before the layout redraws.
            roomInfo.setLiveMikes(list);
            LiveRoomManager.getInstance().putRoom(WoWoAudioRoomView.this.roomId, roomInfo);
            // The user's own seat (micStatus 1) starts the time on the seat that leaveRoom reports.
            if (micStatus == 1 && TextUtils.equals(AppParams.getAccid(), accid)) {
                WoWoAudioRoomView.this.upMikeTime = System.currentTimeMillis();
            }
            // The layout is reset and rebuilt from the stored list rather than patched seat by
            // seat.
            WoWoAudioRoomView.this.seatContainer.onReset();
            WoWoAudioRoomView.this.seatContainer.init();
            // A seat change can move the user on or off a seat, which decides the order button's
            // visibility.
            WoWoAudioRoomView.this.refreshOrderButton();
        }
    };

    /**
     * Each constructor ends in init, so every inflation path binds the same children.
     */
    public WoWoAudioRoomView(Context context) {
        super(context);
        init();
    }

    public WoWoAudioRoomView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public WoWoAudioRoomView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout, binds the fixed children and wires the buttons and game listeners. The
     * title, seat area and bottom bar are not built here; they stay empty until loadRoomInfo calls
     * setSeatMode.
     */
    private void init() {
        // The cast throws for a context that is not an Activity, so this view can only be used
        // inside one.
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.bg, this);
        setClipChildren(false);
        setClipToPadding(false);
        upSeatMakeMoneyView = (WoWoUpSeatMakeMoneyView) findViewById(R.id.z4);
        roomBgView = (WoWoRoomBgView) findViewById(R.id.a6s);
        loadingAnimView = (SVGAImageView) findViewById(R.id.a9h);
        loadingMask = findViewById(R.id.ys);
        titleContainer = (RelativeLayout) findViewById(R.id.abp);
        seatLayoutContainer = (RelativeLayout) findViewById(R.id.a8v);
        chatView = (WoWoSimpleChatView) findViewById(R.id.a9e);
        bannerView = (WoWoDragBannerView) findViewById(R.id.fu);
        bottomBarContainer = (RelativeLayout) findViewById(R.id.nb);
        activityButton = (ImageView) findViewById(R.id.m8);
        gameStatusView = (WoWoGameStatusView) findViewById(R.id.it);
        pkButton = (ImageView) findViewById(R.id.s1);
        orderButton = (ImageView) findViewById(R.id.rz);
        gameLayout = (GameH5WebViewLayout) findViewById(R.id.iq);
        nobleEnterAnimView = (WoWoNobleEnterAnimView) findViewById(R.id.a0t);
        SVGAImageLoader.loadIntoView(loadingAnimView, "wowo_common_loading.svga");
        // Paired with deleteObserver in release; until then update() receives every EventBus post.
        EventBus.getInstance().addObserver(this);
        initGameListeners();
        activityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a click id chosen by sub type (2 or other) when the room is known, then
                // opens the room activity page whether or not it is.
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                if (roomInfo != null) {
                    if (roomInfo.getSubLiveType() == 2) {
                        ActivityLogger2.logClick("100000361");
                    } else {
                        ActivityLogger2.logClick("100000360");
                    }
                }
                WebNavigator.open(WoWoAudioRoomView.this.activity, WebUrls.ROOM_ACTIVITY_URL);
            }
        });
        pkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                if (roomInfo == null) {
                    return;
                }
                // Trace by PK status: 3 shows a toast and stops; 1 requests status 2 at once; 2
                // asks first and then requests 3; any other value requests 3. getPkRankVoInfo is
                // used without a null check.
                PkInfo2 pkRankVoInfo = roomInfo.getPkRankVoInfo();
                int pkStatus = pkRankVoInfo.getPkStatus();
                int status = 3;
                if (pkStatus == 3) {
                    ToastUtils.show("\u6bcf\u4e2a\u5bb6\u65cf\u6bcf\u5929\u53ea\u80fd\u53d1\u8d77\u4e00\u6b21PK");
                    return;
                }
                if (pkRankVoInfo.getPkStatus() == 1) {
                    status = 2;
                }
                if (pkRankVoInfo.getPkStatus() == 2) {
                    // In this dialog the builder's cancel slot carries the action that applies the
                    // change, and the confirm slot only dismisses.
                    CommonDialog.Builder builder = DialogFactory.createBuilder(WoWoAudioRoomView.this.getContext())
                            .context(WoWoAudioRoomView.this.getContext());
                    builder.title("\u63d0\u793a");
                    builder.contentColor(Color.parseColor("#111111"));
                    builder.content(StringHelper.highlightHashTopics("\u786e\u8ba4\u7ed3\u675f\u672c\u6b21\u5bb6\u65cfPK\uff0c#\u8bf7\u8c28\u614e\u64cd\u4f5c!!!#",
                            Color.parseColor("#f44b50")));
                    builder.cancelText("\u786e\u5b9a");
                    builder.cancelColor(Color.parseColor("#FEB822"));
                    builder.confirmText("\u53d6\u6d88");
                    builder.confirmColor(Color.parseColor("#BEBEBE"));
                    int targetStatus = status;
                    builder.cancelListener(new CommonDialog.CancelListener() {
                        @Override
                        public void onCancel(Dialog dialog, View view) {
                            WoWoAudioRoomView.this.changePkStatus(targetStatus);
                            dialog.dismiss();
                        }
                    });
                    builder.confirmListener(new CommonDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    });
                    builder.build();
                } else {
                    WoWoAudioRoomView.this.changePkStatus(status);
                }
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLogger2.logClick("100000455");
                // A new dialog on each click, fed the shared orderList as last loaded.
                new OrderDialog((FragmentActivity) WoWoAudioRoomView.this.getContext())
                        .showOrder(WoWoAudioRoomView.this.getRoomId(), WoWoAudioRoomView.this.orderList);
            }
        });
    }

    /**
     * Only waits on the server behind the loading dialog; no local PK state changes here.
     */
    private void changePkStatus(int status) {
        showLoading();
        RoomApi.setPkStatus(roomId, String.valueOf(status), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                WoWoAudioRoomView.this.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                WoWoAudioRoomView.this.hideLoading();
            }
        });
    }

    private void initGameListeners() {
        gameStatusView.setOnGameClickListener(new WoWoGameStatusView.OnGameClickListener() {
            @Override
            public void onGameClick(String gameId, String gameName, String gameUrl, String gameType) {
                // Game types "8" and "6" pick the game layout's two open methods. Any other type
                // opens nothing and is reported as an error of type 28 that carries the type, URL
                // and id.
                if (TextUtils.equals("8", gameType)) {
                    WoWoAudioRoomView.this.gameLayout.openZegoGame(gameId, gameName, gameUrl);
                } else if (TextUtils.equals("6", gameType)) {
                    WoWoAudioRoomView.this.gameLayout.openH5Game(gameId, gameName, gameUrl);
                } else {
                    ErrorReport report = new ErrorReport();
                    report.setType(28);
                    report.setEvent("room_enter_game_error");
                    report.setMessage("\u51fa\u73b0\u672a\u77e5\u6e38\u620f\u7c7b\u578b:" + gameType + "---gameUrl:" + gameUrl
                            + "---gameId:" + gameId);
                    ReportUtil.send(report);
                }
            }
        });
        gameLayout.setOnGameEventListener(new GameH5WebViewLayout.OnGameMessageListener() {
            @Override
            public void sendGameMessage(String gameName, String mode, String extra) {
                // Without room game info, the message carries an empty id and cover and a URL from
                // GameUrlHelper for the empty id; with it, the message carries the room's own id,
                // cover and URL.
                GameRoomInfo roomGameInfo = WoWoAudioRoomView.this.gameStatusView.getRoomGameInfo();
                String emptyCover = "";
                String gameId;
                if (roomGameInfo != null) {
                    gameId = roomGameInfo.getGameId();
                } else {
                    gameId = "";
                }
                String cover = roomGameInfo != null ? roomGameInfo.getCover() : emptyCover;
                MessageInfo message = MessageBuilder.createGameMessage(WoWoAudioRoomView.this.roomId, gameId, cover,
                        "\u5feb\u6765\u548c\u6211\u4e00\u8d77\u73a9" + gameName + "\u5427", 2,
                        roomGameInfo != null ? roomGameInfo.getGameUrl() : GameUrlHelper.getGameUrl(gameId), "", mode);
                // Sent without a local echo.
                WoWoAudioRoomView.this.sendMessage(message, false);
            }
        });
        gameLayout.setOnGameShowHideListener(new GameH5WebViewLayout.OnGameShowHideListener() {
            @Override
            public void onShow() {
                // When the game layout shows, the chat input opens.
                WoWoAudioRoomView.this.showChatInput();
            }

            @Override
            public void onHide() {
                // Group rooms show the gift tab's seat panel when anyone is on a seat; other rooms
                // show it only when some seat user matches the "0" filter and the user's own type
                // is "1". The panel itself shows either way.
                boolean groupRoom = LiveRoomManager.getInstance().isLiveType4(WoWoAudioRoomView.this.roomId);
                if (groupRoom) {
                    List<SeatInfo> list = LiveRoomManager.getInstance().getMikeUsersBySex(WoWoAudioRoomView.this.roomId, "");
                    WoWoAudioRoomView.this.giftPanel.getGiftTabWidgetPage().showGiftSeatPanel(list.size() > 0, WoWoAudioRoomView.this.roomId);
                } else {
                    List<SeatInfo> list = LiveRoomManager.getInstance().getMikeUsersBySex(WoWoAudioRoomView.this.roomId, "0");
                    WoWoAudioRoomView.this.giftPanel.getGiftTabWidgetPage().showGiftSeatPanel(list.size() > 0 && TextUtils.equals(AppParams.getUserType(), "1"), WoWoAudioRoomView.this.roomId);
                }
                WoWoAudioRoomView.this.giftPanel.show();
            }

            @Override
            public void sendMessage(MessageInfo message) {
                WoWoAudioRoomView.this.sendMessage(message, false);
            }

            @Override
            public void onLoadStart() {
                WoWoAudioRoomView.this.showLoading();
            }

            @Override
            public void onLoadEnd() {
                WoWoAudioRoomView.this.hideLoading();
            }

            @Override
            public List<MessageInfo> getRecentMessages() {
                // Lets the game layout seed its chat with what the room chat already holds.
                return WoWoAudioRoomView.this.chatView.getAdapterData();
            }
        });
    }

    /**
     * Only PK rooms are touched. The room's manager, the user on the compere seat, sees the button
     * with an image that depends on whether status is 2. Everyone else has it hidden. The family
     * layout refreshes its PK state either way.
     */
    final void refreshPkButton() {
        if (LiveRoomManager.getInstance().isLiveType4(roomId)) {
            if (LiveRoomManager.getInstance().isCompereSeat(roomId, AppParams.getAccid())) {
                pkButton.setVisibility(View.VISIBLE);
                // getRoom is used here without a null check, which relies on the room being stored
                // before this is called; status 2 picks the alternate image.
                if (LiveRoomManager.getInstance().getRoom(roomId).getPkRankVoInfo().getPkStatus() == 2) {
                    pkButton.setImageResource(R.drawable.xu);
                } else {
                    pkButton.setImageResource(R.drawable.xp);
                }
                if (seatContainer instanceof AudioPkView) {
                    ((AudioPkView) seatContainer).updateCountdownVisibility();
                }
            } else {
                if (seatContainer instanceof AudioPkView) {
                    ((AudioPkView) seatContainer).updateCountdownVisibility();
                }
                pkButton.setVisibility(View.GONE);
            }
        }
    }

    final void refreshOrderButton() {
        // The button shows only when ordering is enabled for the room and the user is on a seat;
        // every call in that state logs a show event.
        if (LiveRoomManager.getInstance().isOrderEnabled(roomId) && LiveRoomManager.getInstance().isOnMike(roomId)) {
            orderButton.setVisibility(View.VISIBLE);
            ActivityLogger2.logShow("100000455");
        } else {
            orderButton.setVisibility(View.GONE);
        }
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Rebound on every setSeatMode because titleView is a new instance each time.
     */
    private void initTitleMenu() {
        titleView.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onCloseClick() {
                // Group rooms minimize here instead of going through confirmExit.
                if (LiveRoomManager.getInstance().isLiveType4(WoWoAudioRoomView.this.roomId)) {
                    WoWoAudioRoomView.this.minimize();
                } else {
                    WoWoAudioRoomView.this.confirmExit(false);
                }
            }

            @Override
            public void onEditClick(String title, String notice) {
                // Group rooms edit only the name, which fills both title slots; other rooms edit
                // the title and the notice.
                if (LiveRoomManager.getInstance().isLiveType4(WoWoAudioRoomView.this.roomId)) {
                    FamilyRoomNameDialog nameDialog = FamilyRoomNameDialog.create(WoWoAudioRoomView.this.getContext(), WoWoAudioRoomView.this.roomId, title);
                    nameDialog.setOnSaveListener(new FamilyRoomNameDialog.OnSaveListener() {
                        @Override
                        public void onSave(String name) {
                            WoWoAudioRoomView.this.titleView.showNames(name, name);
                        }
                    });
                    nameDialog.show();
                } else {
                    RoomInfoEditDialog editDialog = RoomInfoEditDialog.create(WoWoAudioRoomView.this.getContext(), WoWoAudioRoomView.this.roomId, title,
                            notice);
                    editDialog.setOnSaveListener(new RoomInfoEditDialog.OnSaveListener() {
                        @Override
                        public void onSave(String newTitle, String newNotice) {
                            WoWoAudioRoomView.this.titleView.showNames(newTitle, newNotice);
                        }
                    });
                    editDialog.show();
                }
            }
        });
    }

    /**
     * With checkOnMike, a seated user is asked before leaving when a top activity exists to host
     * the dialog, and anyone else leaves through LiveRoomManager at once. Without it, the room's
     * own accid gets a close confirmation and everyone else exits directly through exitRoom.
     */
    private void confirmExit(boolean checkOnMike) {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo != null) {
            ownerAccid = roomInfo.getAccid();
        }
        if (checkOnMike) {
            Activity topActivity = ActivityStack.getTopActivity();
            if (topActivity != null && LiveRoomManager.getInstance().isOnMike(roomId)) {
                // The dialog's cancel slot carries the leave action; its click, show and close
                // events use one id for live type 3 rooms and another for the rest.
                DialogFactory.createBuilder(topActivity).title("\u63d0\u793a")
                        .contentText("\u5f53\u524d\u6b63\u5728\u9ea6\u4e0a\uff0c\u662f\u5426\u8981\u9000\u51fa\u623f\u95f4\uff1f")
                        .cancelText("\u786e\u5b9a").cancelColor(-7703049).confirmText("\u53d6\u6d88").confirmColor(-4276546)
                        .cancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog, View view) {
                        WoWoAudioRoomView.this.confirmClicked = true;
                        LiveRoomManager.getInstance().leaveRoom();
                        ActivityLogger2.logClick(LiveRoomManager.getInstance().isLiveType3(WoWoAudioRoomView.this.roomId) ? "100000369"
                                : "100000300");
                        dialog.dismiss();
                    }
                }).confirmListener(new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).dismissListener(new CommonDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // The close event is logged only when the leave action wasn't pressed; the
                        // flag is cleared either way for the next dialog.
                        if (!WoWoAudioRoomView.this.confirmClicked) {
                            ActivityLogger2.logClose(LiveRoomManager.getInstance().isLiveType3(WoWoAudioRoomView.this.roomId) ? "100000369"
                                    : "100000300");
                        }
                        WoWoAudioRoomView.this.confirmClicked = false;
                    }
                }).build();
                ActivityLogger2.logShow(LiveRoomManager.getInstance().isLiveType3(roomId) ? "100000369" : "100000300");
            } else {
                LiveRoomManager.getInstance().leaveRoom();
            }
        } else if (TextUtils.equals(AppParams.getAccid(), ownerAccid)) {
            // Only the closing is confirmed here; exitRoom then takes the owner path in leaveRoom.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setContent("\u786e\u8ba4\u5173\u95ed\u623f\u95f4\uff1f");
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    WoWoAudioRoomView.this.exitRoom();
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        } else {
            exitRoom();
        }
    }

    /**
     * Rebound on every setSeatMode because bottomBar is a new instance each time.
     */
    private void initBottomMenu() {
        bottomBar.setMenuClickListener(new BottomBarMenuListener() {
            @Override
            public void onGiftClick() {
                // Same seat panel rule as the game layout's hide handler. giftPanel is used
                // without a check; loadRoomInfo builds it before any bottom bar exists.
                boolean groupRoom = LiveRoomManager.getInstance().isLiveType4(WoWoAudioRoomView.this.roomId);
                if (groupRoom) {
                    List<SeatInfo> list = LiveRoomManager.getInstance().getMikeUsersBySex(WoWoAudioRoomView.this.roomId, "");
                    WoWoAudioRoomView.this.giftPanel.getGiftTabWidgetPage().showGiftSeatPanel(list.size() > 0, WoWoAudioRoomView.this.roomId);
                } else {
                    List<SeatInfo> list = LiveRoomManager.getInstance().getMikeUsersBySex(WoWoAudioRoomView.this.roomId, "0");
                    WoWoAudioRoomView.this.giftPanel.getGiftTabWidgetPage().showGiftSeatPanel(list.size() > 0 && TextUtils.equals(AppParams.getUserType(), "1"), WoWoAudioRoomView.this.roomId);
                }
                WoWoAudioRoomView.this.giftPanel.show();
            }

            @Override
            public void onMoreClick() {
                WoWoAudioRoomView.this.roomMenuDialog = RoomMenuDialog.create(WoWoAudioRoomView.this.getContext(), WoWoAudioRoomView.this.roomId);
                WoWoAudioRoomView.this.roomMenuDialog.setOnMenuItemClickListener(new RoomMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int item) {
                        // Every item reads the room as it is at click time; the room type is used
                        // only by the background and settings dialogs.
                        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                        int roomType = RoomTypeHelper.getRoomType(roomInfo.getLiveType(), roomInfo.getSubLiveType());
                        boolean toggle = false;
                        switch (item) {
                            case 1:
                            case 2:
                                {
                                    // Items 1 and 2 ask for sub type 1 or 2 and return with a
                                    // toast when the room already has it. On success, the local
                                    // sub type flips between 1 and 2 based on the value read at
                                    // confirm time. The old mode's duration is then reported with
                                    // that old sub type, a new entry is reported and enterTime
                                    // restarts. Example: sub type 1 with item 2 requests "2", sets
                                    // 2 locally and reports 1.
                                    if (item == 1) {
                                        if (1 == roomInfo.getSubLiveType()) {
                                            ToastUtils.show("\u5f53\u524d\u5df2\u662f\u4e09\u4eba\u7ec4CP\u6a21\u5f0f");
                                            return;
                                        }
                                    } else if (2 == roomInfo.getSubLiveType()) {
                                        ToastUtils.show("\u5f53\u524d\u5df2\u662f\u4e94\u4eba\u7ec4CP\u6a21\u5f0f");
                                        return;
                                    }
                                    ConfirmDialog confirmDialog = new ConfirmDialog(WoWoAudioRoomView.this.getContext());
                                    confirmDialog.setContent(item == 1
                                            ? "\u662f\u5426\u5207\u6362\u5230\u4e09\u4ebaCP\u5f00\u9ed1\u6a21\u5f0f"
                                            : "\u662f\u5426\u5207\u6362\u5230\u4e94\u4ebaCP\u5f00\u9ed1\u6a21\u5f0f");
                                    confirmDialog.setCancelButton("\u53d6\u6d88", Color.parseColor("#747C9C"));
                                    confirmDialog.setConfirmButton("\u786e\u5b9a", Color.parseColor("#D0E0FF"));
                                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            dialog.dismiss();
                                            WoWoAudioRoomView.this.showLoading();
                                            // Read when the dialog is confirmed, not when the menu
                                            // opened, so the reported old mode is the one in force
                                            // at confirm time.
                                            int subLiveType = roomInfo.getSubLiveType();
                                            RoomApi.changeLiveType(WoWoAudioRoomView.this.roomId, roomInfo.getLiveType(),
                                                    item == 1 ? String.valueOf(1) : String.valueOf(2),
                                                    new ResultCallback2<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean ok) {
                                                    LiveRoomInfo currentInfo = LiveRoomManager.getInstance()
                                                            .getRoom(WoWoAudioRoomView.this.roomId);
                                                    if (currentInfo != null) {
                                                        int oldType = subLiveType;
                                                        if (oldType == 1) {
                                                            currentInfo.setSubLiveType(2);
                                                        } else if (oldType == 2) {
                                                            currentInfo.setSubLiveType(1);
                                                        }
                                                        LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 6,
                                                                (System.currentTimeMillis()
                                                                - WoWoAudioRoomView.this.enterTime) / 1000L,
                                                                WoWoAudioRoomView.this.roomId,
                                                                WoWoAudioRoomView.this.dispatchBatchId, subLiveType);
                                                        LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 5, 0L,
                                                                WoWoAudioRoomView.this.roomId,
                                                                WoWoAudioRoomView.this.dispatchBatchId);
                                                        WoWoAudioRoomView.this.enterTime = System.currentTimeMillis();
                                                    }
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }

                                                @Override
                                                public void onError(int code, String message) {
                                                    ToastUtils.show(message);
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }
                                            });
                                        }
                                    });
                                    confirmDialog.show();
                                    break;
                                }
                            case 3:
                                // One notice dialog is kept and reused; a second click while it
                                // shows does nothing.
                                if (WoWoAudioRoomView.this.noticeDialog == null) {
                                    WoWoAudioRoomView.this.noticeDialog = new RoomNoticeDialog(WoWoAudioRoomView.this.getContext());
                                }
                                if (!WoWoAudioRoomView.this.noticeDialog.isShowing()) {
                                    WoWoAudioRoomView.this.noticeDialog.setRoomId(WoWoAudioRoomView.this.roomId);
                                    WoWoAudioRoomView.this.noticeDialog.show();
                                }
                                break;
                            case 4:
                                {
                                    // Item 4 requests sub type 2 unless the room already has it,
                                    // in which case it requests 1. Example: sub type 3 requests
                                    // "2", and on success the 3-to-2 branch sets 2 locally; sub
                                    // type 2 requests "1" and sets 1.
                                    if (2 != roomInfo.getSubLiveType()) {
                                        toggle = true;
                                    }
                                    ActivityLogger2.logClick("100000321", WoWoAudioRoomView.this.getMaterialId());
                                    ConfirmDialog confirmDialog = new ConfirmDialog(WoWoAudioRoomView.this.getContext());
                                    confirmDialog.setContent(toggle
                                            ? "\u662f\u5426\u5207\u6362\u5c0f\u9ed1\u5c4b9\u4eba\u9ea6\u4f4d\u6a21\u5f0f"
                                            : "\u662f\u5426\u5207\u6362\u5c0f\u9ed1\u5c4b5\u4eba\u9ea6\u4f4d\u6a21\u5f0f");
                                    confirmDialog.setCancelButton("\u53d6\u6d88", Color.parseColor("#747C9C"));
                                    confirmDialog.setConfirmButton("\u786e\u5b9a", Color.parseColor("#D0E0FF"));
                                    boolean toNineSeats = toggle;
                                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            dialog.dismiss();
                                            WoWoAudioRoomView.this.showLoading();
                                            int subLiveType = roomInfo.getSubLiveType();
                                            RoomApi.changeLiveType(WoWoAudioRoomView.this.roomId, roomInfo.getLiveType(),
                                                    toNineSeats ? String.valueOf(2) : String.valueOf(1), new ResultCallback2<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean ok) {
                                                    LiveRoomInfo currentInfo = LiveRoomManager.getInstance()
                                                            .getRoom(WoWoAudioRoomView.this.roomId);
                                                    if (currentInfo != null) {
                                                        int oldType = subLiveType;
                                                        if (oldType == 1) {
                                                            currentInfo.setSubLiveType(2);
                                                        } else if (oldType == 2) {
                                                            currentInfo.setSubLiveType(1);
                                                        } else if (toNineSeats && subLiveType == 3) {
                                                            currentInfo.setSubLiveType(2);
                                                        }
                                                        LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 6,
                                                                (System.currentTimeMillis()
                                                                - WoWoAudioRoomView.this.enterTime) / 1000L,
                                                                WoWoAudioRoomView.this.roomId,
                                                                WoWoAudioRoomView.this.dispatchBatchId, subLiveType);
                                                        LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 5, 0L,
                                                                WoWoAudioRoomView.this.roomId,
                                                                WoWoAudioRoomView.this.dispatchBatchId);
                                                        WoWoAudioRoomView.this.enterTime = System.currentTimeMillis();
                                                    }
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }

                                                @Override
                                                public void onError(int code, String message) {
                                                    ToastUtils.show(message);
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }
                                            });
                                        }
                                    });
                                    confirmDialog.show();
                                    break;
                                }
                            case 5:
                                ActivityLogger2.logClick("100000322", WoWoAudioRoomView.this.getMaterialId());
                                // With a password set, the change dialog opens with the current
                                // password; otherwise the set dialog opens. Either one stores the
                                // new value here, so the next click picks the matching dialog.
                                if (!TextUtils.isEmpty(WoWoAudioRoomView.this.roomPassword)) {
                                    new ChangeRoomPasswordDialog(WoWoAudioRoomView.this.activity)
                                            .open(WoWoAudioRoomView.this.roomId, WoWoAudioRoomView.this.roomPassword,
                                            new ChangeRoomPasswordDialog.OnPasswordChangedListener() {
                                        @Override
                                        public void onPasswordChanged(String password) {
                                            WoWoAudioRoomView.this.roomPassword = password;
                                        }
                                    });
                                    break;
                                }
                                new SetRoomPasswordDialog(WoWoAudioRoomView.this.activity)
                                        .open(WoWoAudioRoomView.this.roomId, new SetRoomPasswordDialog.OnPasswordSetListener() {
                                    @Override
                                    public void onPasswordSet(String password) {
                                        WoWoAudioRoomView.this.roomPassword = password;
                                    }
                                });
                                break;
                            case 6:
                                {
                                    RoomBgBean backgroundInfo = new RoomBgBean();
                                    backgroundInfo.setBackgroundImg(roomInfo.getRoomBg());
                                    new RoomBgDialog(WoWoAudioRoomView.this.activity, roomInfo.getId(), roomType, backgroundInfo).show();
                                    break;
                                }
                            case 7:
                                new RoomSettingDialog(WoWoAudioRoomView.this.activity, roomInfo.getId(), roomType).show();
                                ActivityLogger2.logClick("100000403");
                                break;
                            case 8:
                                {
                                    // Item 8 flips between public and locked. The local flag
                                    // changes only when the server answers true; a false answer
                                    // just hides the loading dialog.
                                    boolean makePublic = !roomInfo.isPublicRoom();
                                    ConfirmDialog confirmDialog = new ConfirmDialog(WoWoAudioRoomView.this.getContext());
                                    confirmDialog.setContent(makePublic ? "\u662f\u5426\u516c\u5f00\u623f\u95f4"
                                            : "\u662f\u5426\u4e0a\u9501\u623f\u95f4");
                                    confirmDialog.setCancelButton("\u53d6\u6d88", Color.parseColor("#747C9C"));
                                    confirmDialog.setConfirmButton("\u786e\u5b9a", Color.parseColor("#D0E0FF"));
                                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            dialog.dismiss();
                                            WoWoAudioRoomView.this.showLoading();
                                            RoomApi.setRoomPublic(WoWoAudioRoomView.this.roomId, makePublic, new ResultCallback2<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean ok) {
                                                    if (ok) {
                                                        LiveRoomInfo currentInfo = LiveRoomManager.getInstance()
                                                                .getRoom(WoWoAudioRoomView.this.roomId);
                                                        if (currentInfo != null) {
                                                            currentInfo.setPublicRoom(makePublic);
                                                        }
                                                    }
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }

                                                @Override
                                                public void onError(int code, String message) {
                                                    if (!TextUtils.isEmpty(message)) {
                                                        ToastUtils.show(message);
                                                    }
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }
                                            });
                                        }
                                    });
                                    confirmDialog.show();
                                    break;
                                }
                            case 9:
                                WoWoAudioRoomView.this.bottomBar.showMusicPanel();
                                break;
                            case 10:
                                {
                                    // Item 10 toggles KTV. Live type 2 rooms use sub type 3 for
                                    // KTV and other rooms use sub type 2; both go back to 1.
                                    // Example: a type 2 room at sub type 1 requests "3", and at 3
                                    // it requests "1". Leaving KTV while the song status is
                                    // positive and not 3 uses a third dialog text.
                                    LiveRoomInfo currentInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                                    String subType;
                                    if (LiveRoomManager.getInstance().isLiveType2(WoWoAudioRoomView.this.roomId)) {
                                        if (3 != currentInfo.getSubLiveType()) {
                                            toggle = true;
                                        }
                                        subType = toggle ? String.valueOf(3) : String.valueOf(1);
                                    } else {
                                        if (2 != currentInfo.getSubLiveType()) {
                                            toggle = true;
                                        }
                                        subType = toggle ? String.valueOf(2) : String.valueOf(1);
                                    }
                                    ConfirmDialog confirmDialog = new ConfirmDialog(WoWoAudioRoomView.this.getContext());
                                    confirmDialog.setContent(toggle ? "\u662f\u5426\u5207\u6362\u5230KTV\u6a21\u5f0f"
                                            : currentInfo.getSongStatus() > 0 && currentInfo.getSongStatus() != 3
                                            ? "\u5f53\u524d\u6709\u7528\u6237\u5728\u6f14\u5531\u4e2d\uff0c\u662f\u5426\u5207\u6362\u666e\u901a\u6a21\u5f0f"
                                            : "\u662f\u5426\u5207\u6362\u666e\u901a\u6a21\u5f0f");
                                    confirmDialog.setCancelButton("\u53d6\u6d88", Color.parseColor("#747C9C"));
                                    confirmDialog.setConfirmButton("\u786e\u5b9a", Color.parseColor("#D0E0FF"));
                                    String targetSubType = subType;
                                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            dialog.dismiss();
                                            WoWoAudioRoomView.this.showLoading();
                                            int subLiveType = currentInfo.getSubLiveType();
                                            RoomApi.changeLiveType(WoWoAudioRoomView.this.roomId, currentInfo.getLiveType(),
                                                    targetSubType, new ResultCallback2<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean ok) {
                                                    // Unlike items 1, 2 and 4, the mode reports and the
                                                    // enterTime reset run even when the server answers
                                                    // false; only the local sub type waits for true.
                                                    LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 6,
                                                            (System.currentTimeMillis()
                                                            - WoWoAudioRoomView.this.enterTime) / 1000L,
                                                            WoWoAudioRoomView.this.roomId,
                                                            WoWoAudioRoomView.this.dispatchBatchId, subLiveType);
                                                    if (ok) {
                                                        LiveRoomInfo latestInfo = LiveRoomManager.getInstance()
                                                                .getRoom(WoWoAudioRoomView.this.roomId);
                                                        if (latestInfo != null) {
                                                            // parseIntOrZero turns the requested string back
                                                            // into a number, giving 0 if it doesn't parse.
                                                            latestInfo.setSubLiveType(StringHelper.parseIntOrZero(targetSubType));
                                                        }
                                                    }
                                                    LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 5, 0L,
                                                            WoWoAudioRoomView.this.roomId,
                                                            WoWoAudioRoomView.this.dispatchBatchId);
                                                    WoWoAudioRoomView.this.enterTime = System.currentTimeMillis();
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }

                                                @Override
                                                public void onError(int code, String message) {
                                                    ToastUtils.show(message);
                                                    WoWoAudioRoomView.this.hideLoading();
                                                }
                                            });
                                        }
                                    });
                                    confirmDialog.show();
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                });
                WoWoAudioRoomView.this.roomMenuDialog.show();
            }

            @Override
            public void onChatClick() {
                WoWoAudioRoomView.this.showChatInput();
            }

            @Override
            public void onFaceClick() {
                // Built once and reused on later clicks.
                if (WoWoAudioRoomView.this.facePanelDialog == null) {
                    WoWoAudioRoomView.this.facePanelDialog = new ItemPickerDialog2(WoWoAudioRoomView.this.activity, new ItemPickerDialog2.ItemChosenListener() {
                        @Override
                        public void onItemChosen(FaceInfo face, EmojiRepository.OptionCallback callback) {
                            // The grid stays locked from the pick until the face has played or
                            // failed.
                            callback.onStarted();
                            // The message is built before playing. A room face is sent to others
                            // only after it has played here; if playing fails, it is only added to
                            // the local chat. The grid is unlocked on both outcomes.
                            MessageInfo faceMessage = MessageBuilder.createFaceMessage(face, WoWoAudioRoomView.this.roomId);
                            WoWoAudioRoomView.this.playSeatFace(AppParams.getUid(), face, new FaceAnimPlayer.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (face.isRoomFace()) {
                                        WoWoAudioRoomView.this.sendMessage(faceMessage, false);
                                    }
                                    EmojiRepository.OptionCallback outerCallback = callback;
                                    if (outerCallback != null) {
                                        outerCallback.onFinished();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    EmojiRepository.OptionCallback outerCallback = callback;
                                    if (outerCallback != null) {
                                        outerCallback.onFinished();
                                    }
                                    if (face.isRoomFace()) {
                                        WoWoAudioRoomView.this.showMessage(faceMessage);
                                    }
                                }
                            });
                        }
                    });
                }
                WoWoAudioRoomView.this.facePanelDialog.show();
            }
        });
    }

    /**
     * Plays a face on the cover of the seat held by userId. A missing layout, seat or seat view
     * plays nothing and does not call the callback.
     */
    private void playSeatFace(String userId, FaceInfo face, FaceAnimPlayer.Callback callback) {
        if (seatContainer != null) {
            SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(roomId, userId);
            if (seatInfo != null) {
                int index = seatContainer.indexOf(seatInfo);
                SeatView seatView = seatContainer.getSeatView(index);
                if (seatView != null) {
                    SVGAImageView seatCoverAnim = seatView.getSeatCoverAnim();
                    FaceAnimPlayer.getInstance().play(seatCoverAnim, face, callback);
                }
            }
        }
    }

    /**
     * While floating, messages go to the manager's recent list; otherwise they go to the chat and
     * the game's chat while the screen is alive.
     */
    public void showMessage(MessageInfo message) {
        if (LiveRoomManager.getInstance().isFloating()) {
            LiveRoomManager.getInstance().addRecentMessage(message);
        } else if (!ActivityUtils.isActivityDead(activity)) {
            chatView.addMessage(message);
            gameLayout.addChatMessage(message);
        }
    }

    /**
     * The old panel is removed first. Live types "2", "3" and "4" get panel types 5, 6 and 7; any
     * other type gets 2, where user type "0" hides the give button and only user type "1" passes
     * true to setVisibleAnimated. Example: live type "1" with user type "0" gives type 2, a hidden
     * give button and false.
     */
    private void initGiftPanel(LiveRoomInfo roomInfo) {
        GiftPanelView.remove(this, giftPanel);
        boolean equals = TextUtils.equals("2", roomInfo.getLiveType());
        boolean canSendGift = true;
        boolean hideGiftGive = false;
        int panelType;
        if (equals) {
            panelType = 5;
        } else if (TextUtils.equals("3", roomInfo.getLiveType())) {
            panelType = 6;
        } else if (TextUtils.equals("4", roomInfo.getLiveType())) {
            panelType = 7;
        } else {
            panelType = 2;
            hideGiftGive = TextUtils.equals(AppParams.getUserType(), "0");
            canSendGift = TextUtils.equals(AppParams.getUserType(), "1");
        }
        giftPanel = GiftPanelView.create(this, panelType);
        // The compere seat's accid, or an empty string when that seat is empty, is passed beside
        // the room's own accid.
        UserInfo owner = LiveRoomManager.getInstance().getCompereUser(roomInfo.getId());
        String ownerAccid = owner == null ? "" : owner.getAccid();
        giftPanel.setGiftParams(roomInfo.getChannelId(), roomInfo.getId(), enterSource, roomInfo.getAccid(), ownerAccid);
        giftPanel.setUserInfo(roomInfo.getChannelId(), roomInfo.getFamilyGroupId(), "", roomInfo.getId());
        giftPanel.setHideGiftGiveButton(hideGiftGive);
        giftPanel.setVisibleAnimated(canSendGift);
    }

    private void showChatInput() {
        openChatInput("", "");
    }

    /**
     * One input dialog at a time: an open one is closed and a new one built. Without an @ target
     * the saved draft comes back; with one, the draft is cleared and the @ text is set. Sending
     * validates with the server first, and the message is built and sent, with a local echo, only
     * in that callback.
     */
    private void openChatInput(String atName, String atAccid) {
        if (chatInputDialog != null && chatInputDialog.isShowing()) {
            this.chatInputDialog.dismiss();
        }
        this.chatInputDialog = new InputDialog(activity);
        if (StringHelper.isEmptyOrNull(atName)) {
            this.chatInputDialog.setInputMsg(inputDraft == null ? "" : inputDraft);
        } else {
            inputDraft = "";
            this.chatInputDialog.setAtText(atName);
        }
        this.chatInputDialog.setCallback(new InputCallback() {
            @Override
            public void onDismiss() {
                WoWoAudioRoomView.this.inputDraft = WoWoAudioRoomView.this.chatInputDialog.getInputMsg();
            }

            @Override
            public void onFacePanelOpened() {}
        });
        this.chatInputDialog.showInput(new InputListener() {
            @Override
            public void onSend(String text) {
                // Empty text gets a toast, and a restricted user stops here, both before any
                // server call.
                if (StringHelper.isEmptyOrNull(text)) {
                    ToastUtils.show("\u8bf7\u8f93\u5165\u53d1\u9001\u5185\u5bb9~");
                    return;
                }
                if (com.sollavo.busniess.main.dialog.RestrictionDialog.checkRestricted()) {
                    return;
                }
                RoomApi.validateRoomMessage(WoWoAudioRoomView.this.roomId, text, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) {
                        WoWoAudioRoomView.this.inputDraft = "";
                        MessageInfo message = StringHelper.isEmptyOrNull(atName) ? MessageBuilder.createTextMessage(WoWoAudioRoomView.this.roomId, text)
                                : MessageBuilder.createAtTextMessage(WoWoAudioRoomView.this.roomId, text, atName, atAccid);
                        WoWoAudioRoomView.this.sendMessage(message, true);
                    }
                });
            }
        });
    }

    /**
     * Sends to the room's IM group, whose id loadRoomInfo takes from the channel id. The local
     * echo happens only on success and only when asked for; failures and progress are not shown to
     * the user.
     */
    private void sendMessage(MessageInfo message, boolean showLocal) {
        IMSender.sendRoomMessage(message, imGroupId, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (showLocal) {
                    WoWoAudioRoomView.this.chatView.addMessage(message);
                    WoWoAudioRoomView.this.gameLayout.addChatMessage(message);
                }
            }

            @Override
            public void onError(int code, String desc) {}

            @Override
            public void onProgress(int progress) {}
        });
    }

    /**
     * Entry order: copy the parameters, start the loading animation, stamp enterTime, tell
     * LiveRoomManager, then ask the server; loadRoomInfo runs only after the server admits the
     * user.
     */
    public void enterRoom(RoomEnterParams enterParams) {
        this.enterParams = enterParams;
        // A restored room keeps the saved entry source unless it is 0, in which case the
        // parameters' own source stays. Example: a saved 0 keeps the parameters' 9, while a saved
        // 12 overrides it.
        if (LiveRoomManager.getInstance().isRestoring()) {
            int restoredSource = LiveRoomManager.getInstance().getEntrySource();
            enterParams.setEnterSource(restoredSource == 0 ? enterParams.getEnterSource() : restoredSource);
        }
        enterSource = enterParams.getEnterSource();
        dispatchBatchId = enterParams.getDispatchBatchId();
        roomId = enterParams.getId();
        subEnterSource = enterParams.getSubEnterSource();
        roomPassword = enterParams.getRoomPassword();
        isFamilyOwner = enterParams.isFamilyOwner();
        // An empty id closes the screen with a toast before any server call.
        if (StringHelper.isEmptyOrNull(enterParams.getId())) {
            ToastUtils.show("\u8fdb\u5165\u8bed\u97f3\u623f\u5931\u8d25\uff01");
            activity.finish();
        } else {
            showLoadingAnim();
            if (LiveRoomManager.getInstance().isRestoring()) {
                // A restored room keeps its saved entry time, so the reported stay spans the
                // restore; a saved value of 0 or less falls back to now.
                long savedEnterTime = LiveRoomManager.getInstance().getEnterTime();
                enterTime = savedEnterTime <= 0L ? System.currentTimeMillis() : savedEnterTime;
            } else {
                enterTime = System.currentTimeMillis();
            }
            // The manager gets the source, time and batch id before the server admits the user.
            LiveRoomManager.getInstance().enterRoom(enterSource, enterTime, dispatchBatchId);
            RoomApi.enterRoom(roomId, roomPassword, new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    WoWoAudioRoomView.this.loadRoomInfo(WoWoAudioRoomView.this.roomId, false);
                }

                @Override
                public void onError(int code, String message) {
                    // On a refused entry, a floating room is left first; then, if the screen is
                    // alive, it closes and shows the server's message.
                    if (LiveRoomManager.getInstance().isFloating()) {
                        LiveRoomManager.getInstance().leaveRoom();
                    }
                    if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                        return;
                    }
                    WoWoAudioRoomView.this.hideLoadingAnim();
                    WoWoAudioRoomView.this.activity.finish();
                    if (!StringHelper.isEmptyOrNull(message)) {
                        ToastUtils.show(message);
                    }
                }
            });
        }
    }

    /**
     * Shown from enterRoom until the room info answers or entry fails.
     */
    private void showLoadingAnim() {
        loadingAnimView.setVisibility(View.VISIBLE);
        loadingMask.setVisibility(View.VISIBLE);
    }

    private void hideLoadingAnim() {
        loadingAnimView.stopAnimation(true);
        loadingAnimView.setVisibility(View.GONE);
        loadingMask.setVisibility(View.GONE);
    }

    /**
     * Requests audio permission with request code 5. Denial does nothing here, unlike
     * requestUpMike, which opens the settings dialog.
     */
    private void requestAutoUpMike() {
        PermissionManager.getInstance().requestPermissions(activity, PermissionManager.audioPermissions, 5, new PermissionCallback() {
            @Override
            public void onGranted() {
                WoWoAudioRoomView.this.autoUpMike();
            }

            @Override
            public void onDenied() {}
        });
    }

    /**
     * Group rooms never auto-request a seat. Entry sources 5 and 28 request with source "2";
     * source 7 requests with the sub source as its source when that is 3 to 7. Sources 9, 11 and
     * 12 request only when the "polling_auto_mic_site" config is "1", the role isn't "40", the
     * up-mike switch is "1" and seat cards remain. Every auto request picks no seat, shows no
     * toast and carries wheat type "1".
     */
    private void autoUpMike() {
        if (LiveRoomManager.getInstance().isLiveType4(roomId)) {
            return;
        }
        int enterSource = this.enterSource;
        if (enterSource != 5 && enterSource != 28) {
            if (enterSource == 7) {
                int subEnterSource = this.subEnterSource;
                if (subEnterSource == 3 || subEnterSource == 4 || subEnterSource == 5 || subEnterSource == 6 || subEnterSource == 7) {
                    UpMicRequest request = new UpMicRequest();
                    request.setMikeId("");
                    request.setNeedToast(false);
                    request.setSource("" + this.subEnterSource);
                    request.setWheatType("1");
                    requestUpMike(request);
                }
            } else if (enterSource == 9 || enterSource == 11 || enterSource == 12) {
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
                String autoMicSwitch = ConfigManager.getInstance().getString("polling_auto_mic_site", "");
                if (roomInfo != null && TextUtils.equals("1", autoMicSwitch) && !LiveRoomManager.getInstance().isLiveType4(roomInfo.getId())
                        && !TextUtils.equals("40", roomInfo.getRole())
                        && TextUtils.equals("1", UserSettings.get(getContext()).getUpMikeSwitch())
                        && roomInfo.getUpMikeCardNum() > 0L) {
                    UpMicRequest request = new UpMicRequest();
                    request.setMikeId("");
                    request.setNeedToast(false);
                    request.setSource("");
                    request.setWheatType("1");
                    requestUpMike(request);
                }
            }
        } else {
            UpMicRequest request = new UpMicRequest();
            request.setMikeId("");
            request.setNeedToast(false);
            request.setSource("2");
            request.setWheatType("1");
            requestUpMike(request);
        }
    }

    /**
     * Leaves the current room and closes the screen.
     */
    final void exitRoom() {
        leaveRoom(roomId, false);
    }

    /**
     * Plain layouts (none of the audience, PK or song classes) outside group rooms split by
     * ownership. The owner stops the room and reports the whole stay as event 6; others leave,
     * report event 4 with (now - upMikeTime) / 1000 when seated, and report event 2 for the stay.
     * Every other layout, and any group room, takes the leaver path whoever the owner is. Example:
     * entering 125,000 ms ago reports 125.
     */
    public void leaveRoom(String id, boolean keepActivity) {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(id);
        if (roomInfo != null) {
            ownerAccid = roomInfo.getAccid();
            channelId = roomInfo.getChannelId();
            if (TextUtils.equals(roomInfo.getLiveType(), "1")) {
                com.sollavo.busniess.main.dialog.RoomExitDialog.onExitNormalRoom();
            }
        }
        if (!(seatContainer instanceof AudienceListView) && !(seatContainer instanceof AudienceSeatView) && !(seatContainer instanceof AudienceSeatLayout)
                && !(seatContainer instanceof AudioPkView) && !(seatContainer instanceof SongSeatView) && !LiveRoomManager.getInstance().isLiveType4(id)) {
            if (TextUtils.equals(AppParams.getAccid(), ownerAccid)) {
                RoomApi.stopRoom(id);
                LiveStatsReporter.report(enterSource, 6, (System.currentTimeMillis() - enterTime) / 1000L, id, dispatchBatchId);
            } else {
                RoomApi.leaveRoom(id);
                if (LiveRoomManager.getInstance().isOnMike(id)) {
                    LiveStatsReporter.report(enterSource, 4, (System.currentTimeMillis() - upMikeTime) / 1000L, roomId, dispatchBatchId);
                }
                LiveStatsReporter.report(enterSource, 2, (System.currentTimeMillis() - enterTime) / 1000L, id, dispatchBatchId);
            }
        } else {
            RoomApi.leaveRoom(id);
            if (LiveRoomManager.getInstance().isOnMike(id)) {
                LiveStatsReporter.report(enterSource, 4, (System.currentTimeMillis() - upMikeTime) / 1000L, roomId, dispatchBatchId);
            }
            LiveStatsReporter.report(enterSource, 2, (System.currentTimeMillis() - enterTime) / 1000L, id, dispatchBatchId);
        }
        // The chat channel is quit using the channel id read above, or the one kept from
        // loadRoomInfo when the room is gone.
        ChannelManager.quitChatRoom(channelId);
        nobleEnterAnimView.clearQueues();
        // keepActivity lets a caller leave the room while keeping the screen open.
        if (!keepActivity) {
            activity.finish();
        }
    }

    /**
     * Loads the room and builds the screen; a dead screen drops the answer. For stats, entry
     * source 6 also reports event 5, a restore reports event 9 with the time since entry, and a
     * fresh entry reports event 1. A refresh repeats every step except the follow guide and the
     * automatic seat request, and a failed refresh keeps the screen open.
     */
    private void loadRoomInfo(String id, boolean isRefresh) {
        roomId = id;
        RoomApi.getRoomInfo(id, new ResultCallback2<LiveRoomInfo>() {
            @Override
            public void onSuccess(LiveRoomInfo roomInfo) {
                if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                    return;
                }
                WoWoAudioRoomView.this.hideLoadingAnim();
                RoomSoundManager.getInstance().onEnterRoom();
                if (WoWoAudioRoomView.this.enterSource == 6) {
                    LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 5, 0L, id, WoWoAudioRoomView.this.dispatchBatchId);
                }
                if (LiveRoomManager.getInstance().isRestoring()) {
                    LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 9,
                            (System.currentTimeMillis() - WoWoAudioRoomView.this.enterTime) / 1000L, id,
                            WoWoAudioRoomView.this.dispatchBatchId);
                } else {
                    LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 1, 0L, id, WoWoAudioRoomView.this.dispatchBatchId);
                }
                WoWoAudioRoomView.this.imGroupId = roomInfo.getChannelId();
                WoWoAudioRoomView.this.ownerAccid = roomInfo.getAccid();
                WoWoAudioRoomView.this.channelId = roomInfo.getChannelId();
                // Seat time starts only once; a user already seated on refresh keeps the first
                // stamp.
                if (LiveRoomManager.getInstance().isOnMike(WoWoAudioRoomView.this.roomId) && WoWoAudioRoomView.this.upMikeTime <= 0L) {
                    WoWoAudioRoomView.this.upMikeTime = System.currentTimeMillis();
                    LiveRoomManager.getInstance().setMikeStartTime(WoWoAudioRoomView.this.upMikeTime);
                }
                // The room listener is registered and then the chat channel joined; the join
                // callback only records the time.
                LiveRoomManager.getInstance().registerChatListener(WoWoAudioRoomView.this.roomEventListener);
                ChannelManager.joinChatRoom(roomInfo.getChannelId(), new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) {
                        WoWoAudioRoomView.this.joinChannelTime = System.currentTimeMillis() / 1000L;
                    }
                });
                // The gift panel is built before setSeatMode, so the bottom bar's gift button
                // finds it.
                WoWoAudioRoomView.this.initGiftPanel(roomInfo);
                WoWoAudioRoomView.this.upSeatMakeMoneyView.setData(roomInfo);
                WoWoAudioRoomView.this.chatView.loadMessages(roomInfo.getId());
                WoWoAudioRoomView.this.gameStatusView.setGameInfo(roomInfo.getRoomGameInfo());
                WoWoAudioRoomView.this.gameLayout.setRoomInfo(roomInfo);
                WoWoAudioRoomView.this.initRtc(roomInfo);
                WoWoAudioRoomView.this.refreshCpInfos();
                WoWoAudioRoomView.this.loadSelfRelation();
                WoWoAudioRoomView.this.loadBanner();
                // The follow guide is offered only on first load, outside group rooms, and not to
                // the room's own accid or to role "40".
                if (!isRefresh && !LiveRoomManager.getInstance().isLiveType4(roomInfo.getId())
                        && !TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())
                        && !TextUtils.equals("40", roomInfo.getRole())) {
                    GuideManager.getInstance().showFollowGuide(roomInfo);
                }
                // Layout by live type and sub type: "2" gives 7 for sub 3, 3 for sub 1 and 4
                // otherwise; "3" gives 7 for sub 2 and 5 otherwise; "4" gives 6 for sub 1 and no
                // new layout otherwise; any other type gives 2 for sub 2 and 1 otherwise. The
                // server's password is kept only for the room's accid or a family owner, plus the
                // owner accid in type "3".
                int subLiveType = roomInfo.getSubLiveType();
                if (TextUtils.equals("2", roomInfo.getLiveType())) {
                    if (subLiveType == 3) {
                        WoWoAudioRoomView.this.setSeatMode(7);
                    } else if (subLiveType == 1) {
                        WoWoAudioRoomView.this.setSeatMode(3);
                    } else {
                        WoWoAudioRoomView.this.setSeatMode(4);
                    }
                    if (WoWoAudioRoomView.this.isFamilyOwner || TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())) {
                        WoWoAudioRoomView.this.roomPassword = roomInfo.getPassword();
                    }
                } else if (TextUtils.equals("3", roomInfo.getLiveType())) {
                    if (subLiveType == 2) {
                        WoWoAudioRoomView.this.setSeatMode(7);
                    } else {
                        WoWoAudioRoomView.this.setSeatMode(5);
                    }
                    if (WoWoAudioRoomView.this.isFamilyOwner || TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())
                            || TextUtils.equals(AppParams.getAccid(), roomInfo.getOwnerAccid())) {
                        WoWoAudioRoomView.this.roomPassword = roomInfo.getPassword();
                    }
                } else if (TextUtils.equals("4", roomInfo.getLiveType())) {
                    if (subLiveType == 1) {
                        WoWoAudioRoomView.this.setSeatMode(6);
                    }
                    if (WoWoAudioRoomView.this.isFamilyOwner || TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())) {
                        WoWoAudioRoomView.this.roomPassword = roomInfo.getPassword();
                    }
                } else {
                    if (subLiveType == 2) {
                        WoWoAudioRoomView.this.setSeatMode(2);
                    } else {
                        WoWoAudioRoomView.this.setSeatMode(1);
                    }
                    // Normal rooms show the activity button when the feature is on, logging a show
                    // id chosen by sub type.
                    if (FeatureSwitch.isRoomActivityEnabled()) {
                        WoWoAudioRoomView.this.activityButton.setVisibility(View.VISIBLE);
                        if (subLiveType == 2) {
                            ActivityLogger2.logShow("100000361");
                        } else {
                            ActivityLogger2.logShow("100000360");
                        }
                    }
                }
                // The order list, push and button states come after the layout is set, so the
                // button checks run against the new seats.
                WoWoAudioRoomView.this.loadOrderList(WoWoAudioRoomView.this.roomId);
                PushManager2.getInstance().start(WoWoAudioRoomView.this.roomId);
                WoWoAudioRoomView.this.showLocalPush();
                WoWoAudioRoomView.this.refreshPkButton();
                WoWoAudioRoomView.this.refreshOrderButton();
                if (!isRefresh) {
                    WoWoAudioRoomView.this.requestAutoUpMike();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                    return;
                }
                WoWoAudioRoomView.this.hideLoadingAnim();
                if (!StringHelper.isEmptyOrNull(message)) {
                    ToastUtils.show(message);
                }
                if (!isRefresh) {
                    WoWoAudioRoomView.this.activity.finish();
                }
            }
        });
    }

    /**
     * Runs only when ordering is enabled for the room in the roomId field. A success replaces the
     * shared list in place, and a null answer leaves it empty; an error keeps the old songs.
     */
    private void loadOrderList(String id) {
        if (LiveRoomManager.getInstance().isOrderEnabled(roomId)) {
            RoomApi.getTopSongList(new ResultCallback2<List<SeatUser>>() {
                @Override
                public void onSuccess(List<SeatUser> list) {
                    WoWoAudioRoomView.this.orderList.clear();
                    if (list != null) {
                        WoWoAudioRoomView.this.orderList.addAll(list);
                    }
                }

                @Override
                public void onError(int code, String message) {}
            });
        }
    }

    /**
     * Labels the gift source only for type "1" at scene 1 or 2; everything else gets an empty
     * label. Entry sources 1 and 2, 9, 22 and 23, and 30 give fixed labels; 8 and 13 give a follow
     * label with the target's nickname; 11 and 12 give a share label with it; any other source
     * gives an empty one. Example: 13 hits the break and falls through to the follow label, like
     * 8.
     */
    private String getEnterSourceName(String type, int scene) {
        boolean equals = TextUtils.equals(type, "1");
        String empty = "";
        if (equals && (scene == 1 || scene == 2)) {
            int enterSource = this.enterSource;
            if (enterSource != 1 && enterSource != 2) {
                if (enterSource != 8) {
                    if (enterSource == 9) {
                        return "\u623f\u95f4\u63a8\u8350";
                    }
                    if (enterSource == 22 || enterSource == 23) {
                        return "\u6e38\u620f\u5708";
                    }
                    if (enterSource == 30) {
                        return "\u641c\u7d22";
                    }
                    switch (enterSource) {
                        case 11:
                        case 12:
                            return enterParams != null ? enterParams.getTargetNickName() + "\u7684\u623f\u95f4\u5206\u4eab" : empty;
                        case 13:
                            break;
                        default:
                            return "";
                    }
                }
                return enterParams != null ? "\u8ddf\u968f" + enterParams.getTargetNickName() : empty;
            }
            return "\u9996\u9875\u5217\u8868";
        }
        return "";
    }

    private void loadSelfRelation() {
        // Only the room's manager, the user on the compere seat, loads their own family place. It is
        // passed to user cards, which offer a family invite from it.
        if (LiveRoomManager.getInstance().isCompereSeat(roomId, AppParams.getAccid())) {
            FamilyApi.getFamilyMembers(AppParams.getAccid(), new ResultCallback2<List<FamilyMemberInfo>>() {
                @Override
                public void onSuccess(List<FamilyMemberInfo> list) {
                    // The first entry with the user's own accid is kept; a list without one leaves
                    // selfRelation unchanged.
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            FamilyMemberInfo relation = list.get(i);
                            if (TextUtils.equals(AppParams.getAccid(), relation.getAccid())) {
                                WoWoAudioRoomView.this.selfRelation = relation;
                                return;
                            }
                        }
                        return;
                    }
                }

                @Override
                public void onError(int code, String message) {}
            });
        }
    }

    final void refreshRoomBg() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo == null) {
            return;
        }
        // The background is chosen by the room type that RoomTypeHelper derives from the live type
        // and the sub type.
        int roomType = RoomTypeHelper.getRoomType(roomInfo.getLiveType(), roomInfo.getSubLiveType());
        roomBgView.setBackground(roomInfo.getRoomBg(), roomType);
    }

    /**
     * Only live type 3 rooms are decorated. Each non-empty decoration overwrites its slot and
     * empty ones keep the old value; a missing style is created first. Only an AudienceSeatLayout
     * redraws at once.
     */
    final void updateSeatDecoration(LiveRoomInfo roomInfo, String decoration1, String decoration2, String decoration3) {
        if (LiveRoomManager.getInstance().isLiveType3(roomInfo.getId())) {
            SeatBackgroundStyle seatBackgroundStyle = roomInfo.getSeatBackgroundStyle();
            if (seatBackgroundStyle == null) {
                seatBackgroundStyle = new SeatBackgroundStyle();
            }
            if (!StringHelper.isEmptyOrNull(decoration1)) {
                seatBackgroundStyle.setDecoration001(decoration1);
            }
            if (!StringHelper.isEmptyOrNull(decoration2)) {
                seatBackgroundStyle.setDecoration002(decoration2);
            }
            if (!StringHelper.isEmptyOrNull(decoration3)) {
                seatBackgroundStyle.setDecoration003(decoration3);
            }
            roomInfo.setSeatBackgroundStyle(seatBackgroundStyle);
            if (seatContainer instanceof AudienceSeatLayout) {
                ((AudienceSeatLayout) seatContainer).refreshSeats();
            }
        }
    }

    /**
     * Refreshes CP info for each occupied seat; empty seats, and a room without a seat list, are
     * skipped.
     */
    final void refreshCpInfos() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo == null) {
            return;
        }
        CopyOnWriteArrayList<SeatInfo> liveMikes = roomInfo.getLiveMikes();
        if (liveMikes == null) {
            return;
        }
        for (int i = 0; i < liveMikes.size(); i++) {
            UserInfo user = liveMikes.get(i).getUser();
            if (user != null) {
                refreshCpInfo(user.getAccid());
            }
        }
    }

    /**
     * The engine matching the room's RTC type is chosen first; once it is ready, the listener is
     * set before the channel is joined, so callbacks from the join reach this view.
     */
    private void initRtc(LiveRoomInfo roomInfo) {
        KtvManager.getInstance().switchEngine(roomInfo.getRtcType(), new EngineReadyCallback() {
            @Override
            public void onReady(AbstractRtcEngine engine) {
                KtvManager.getInstance().setListener(WoWoAudioRoomView.this.rtcEventListener);
                KtvManager.getInstance().joinRtcChannel(roomInfo);
            }
        });
    }

    final void loadBanner() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo == null) {
            return;
        }
        int roomType = RoomTypeHelper.getRoomType(roomInfo.getLiveType(), roomInfo.getSubLiveType());
        String bannerType = "";
        String eventId;
        // Room type 1 gives banner type "7", 2 gives "8", 3 and 4 give "6", and 5 gives "5", each
        // with its own show id; any other type loads no banner.
        if (roomType == 1) {
            bannerType = "7";
            eventId = "100000433";
        } else if (roomType == 2) {
            bannerType = "8";
            eventId = "100000434";
        } else if (roomType != 3 && roomType != 4) {
            if (roomType == 5) {
                bannerType = "5";
                eventId = "100000431";
            } else {
                eventId = "";
            }
        } else {
            bannerType = "6";
            eventId = "100000432";
        }
        if (TextUtils.isEmpty(bannerType)) {
            return;
        }
        // The banner is placed 185 dp above the bottom.
        bannerView.setBottomMargin(DensityUtils.dp2px(185));
        String bannerEventId = eventId;
        BannerRepository.fetchBanners(bannerType, new LoadCallback2() {
            @Override
            public void onLoaded(List<JumpInfo> list) {
                if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                    return;
                }
                // A loaded list is shown unless the screen is gone; the no-argument callback hides
                // the banner.
                WoWoAudioRoomView.this.bannerView.setData(list, bannerEventId);
            }

            @Override
            public void onLoaded() {
                WoWoAudioRoomView.this.bannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Modes 1 to 7 pick the seat layout: normal, expanded, the three audience layouts, PK and
     * song. Modes 3 to 7 use the audience title, and all of them build a fresh bottom bar. Any
     * other mode builds nothing and reuses the previous views. Each call replaces all three
     * children, rebinds their listeners and measures the chat's top margin again.
     */
    public void setSeatMode(int mode) {
        // Taken before the switch; when a layout existed before, the new one is reset before init.
        int hadSeatLayout = seatContainer != null ? 1 : 0;
        switch (mode) {
            case 1:
                seatContainer = new NormalSeatLayout(getContext(), roomId, enterSource);
                titleView = new RoomTitleView(getContext());
                bottomBar = new RoomBottomBar(getContext());
                break;
            case 2:
                seatContainer = new ExpandedSeatLayout(getContext(), roomId, enterSource);
                titleView = new RoomTitleView(getContext());
                bottomBar = new RoomBottomBar(getContext());
                break;
            case 3:
                seatContainer = new AudienceListView(getContext(), roomId, enterSource);
                titleView = new com.sollavo.busniess.chatroom.widget.AudienceListView(getContext());
                bottomBar = new RoomBottomBar(getContext());
                break;
            case 4:
                seatContainer = new AudienceSeatView(getContext(), roomId, enterSource);
                titleView = new com.sollavo.busniess.chatroom.widget.AudienceListView(getContext());
                bottomBar = new RoomBottomBar(getContext());
                break;
            case 5:
                seatContainer = new AudienceSeatLayout(getContext(), roomId, enterSource);
                titleView = new com.sollavo.busniess.chatroom.widget.AudienceListView(getContext());
                bottomBar = new RoomBottomBar(getContext());
                break;
            case 6:
                seatContainer = new AudioPkView(getContext(), roomId, enterSource);
                titleView = new com.sollavo.busniess.chatroom.widget.AudienceListView(getContext());
                bottomBar = new RoomBottomBar(getContext());
                break;
            case 7:
                seatContainer = new SongSeatView(getContext(), roomId, orderList, enterSource);
                titleView = new com.sollavo.busniess.chatroom.widget.AudienceListView(getContext());
                bottomBar = new RoomBottomBar(getContext());
                break;
            default:
                break;
        }
        refreshRoomBg();
        if (titleContainer.getChildCount() > 0) {
            titleContainer.removeAllViews();
        }
        titleView.setTitleData(roomId);
        titleContainer.addView(titleView);
        initTitleMenu();
        if (seatLayoutContainer.getChildCount() > 0) {
            seatLayoutContainer.removeAllViews();
        }
        // addView needs a View, so the container is cast to RoomSeatLayout; each mode's class has
        // to extend it.
        seatLayoutContainer.addView((com.sollavo.busniess.chatroom.seat.RoomSeatLayout) seatContainer);
        if (hadSeatLayout != 0) {
            seatContainer.onReset();
        }
        seatContainer.init();
        if (bottomBarContainer.getChildCount() > 0) {
            bottomBarContainer.removeAllViews();
        }
        bottomBarContainer.addView(bottomBar);
        bottomBar.setNavBarData(roomId);
        seatContainer.setOnRoomBridgeInterface(roomBridge);
        seatContainer.setOnItemClickListener(seatClickListener);
        initBottomMenu();
        // No relayout request here, unlike the seat bridge's layout change callback.
        setChatViewTopMargin(false);
    }

    /**
     * The same load as entry, without the first-load steps.
     */
    public void refreshRoom() {
        loadRoomInfo(roomId, true);
    }

    /**
     * Asks the user to pay gold for the seat; the price line is left out in audit mode. Confirming
     * requests the chosen seat with a toast on failure, and the close event is logged only when
     * confirm wasn't pressed.
     */
    private void showGoldUpMikeDialog(SeatInfo seatInfo, long goldNum) {
        ActivityLogger2.logShow("100000273", getMaterialId());
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setContent("\u5f00\u9ed1\u7ec4CP\u4e0a\u9ea6");
        if (!FeatureSwitch.isAuditMode()) {
            confirmDialog.setSubContent("(\u4e0a\u9ea6\u9700\u8981\u6d88\u8017" + goldNum + "\u91d1\u5e01)");
        }
        confirmDialog.setCancelButton("\u53d6\u6d88", Color.parseColor("#747C9C"));
        confirmDialog.setConfirmButton("\u786e\u5b9a", Color.parseColor("#D0E0FF"));
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                WoWoAudioRoomView.this.confirmClicked = true;
                dialog.dismiss();
                ActivityLogger2.logClick("100000273", WoWoAudioRoomView.this.getMaterialId());
                UpMicRequest request = new UpMicRequest();
                request.setMikeId(seatInfo.getId());
                request.setNeedToast(true);
                request.setSource("");
                request.setWheatType("2");
                WoWoAudioRoomView.this.requestUpMike(request);
            }
        });
        confirmDialog.setDismissListener(new ConfirmDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!WoWoAudioRoomView.this.confirmClicked) {
                    ActivityLogger2.logClose("100000273", WoWoAudioRoomView.this.getMaterialId());
                }
                WoWoAudioRoomView.this.confirmClicked = false;
            }
        });
        confirmDialog.show();
    }

    /**
     * The loading dialog opens here and closes in loadUserCard. The family lookup for the accid
     * picks the entry with the same accid, or null when none matches or the call fails, and the
     * card loads in either case.
     */
    private void showUserCard(String accid) {
        showLoading();
        FamilyApi.getFamilyMembers(accid, new ResultCallback2<List<FamilyMemberInfo>>() {
            @Override
            public void onSuccess(List<FamilyMemberInfo> list) {
                int i = 0;
                FamilyMemberInfo relation;
                while (true) {
                    if (i >= list.size()) {
                        relation = null;
                        break;
                    }
                    relation = list.get(i);
                    if (TextUtils.equals(accid, relation.getAccid())) {
                        break;
                    }
                    i++;
                }
                WoWoAudioRoomView.this.loadUserCard(accid, relation);
            }

            @Override
            public void onError(int code, String message) {
                WoWoAudioRoomView.this.loadUserCard(accid, null);
            }
        });
    }

    /**
     * One card dialog is kept; the gift panel is set on every show because loadRoomInfo may have
     * built a new one.
     */
    private void loadUserCard(String accid, FamilyMemberInfo relation) {
        RoomApi.getUserInfo(accid, new ResultCallback2<UserInfo4>() {
            @Override
            public void onSuccess(UserInfo4 cardInfo) {
                WoWoAudioRoomView.this.hideLoading();
                if (ActivityUtils.isActivityDead(WoWoAudioRoomView.this.activity)) {
                    return;
                }
                if (WoWoAudioRoomView.this.userCardDialog == null) {
                    WoWoAudioRoomView.this.userCardDialog = UserCardDialog.create(WoWoAudioRoomView.this.activity);
                }
                WoWoAudioRoomView.this.userCardDialog.setGiftPanel(WoWoAudioRoomView.this.giftPanel);
                WoWoAudioRoomView.this.userCardDialog.showCard(WoWoAudioRoomView.this.roomId, cardInfo,
                        WoWoAudioRoomView.this.selfRelation, relation, WoWoAudioRoomView.this.giftUserListener);
            }

            @Override
            public void onError(int code, String message) {
                WoWoAudioRoomView.this.hideLoading();
            }
        });
    }

    /**
     * Slides the chat up by the keyboard height.
     */
    public void onKeyboardShow(int keyboardHeight) {
        animateChatView(true, keyboardHeight);
    }

    public void onKeyboardHide(int keyboardHeight) {
        // The keyboard went away: the input goes with it, unless its face panel took the
        // keyboard's place.
        if (chatInputDialog != null && chatInputDialog.isShowing() && !WoWoCommonInputView.isFacePanelShown) {
            chatInputDialog.dismiss();
        }
        animateChatView(false, keyboardHeight);
    }

    /**
     * Back closes, in order, the gift panel and then the game; otherwise it minimizes a group room
     * or goes through confirmExit for other rooms.
     */
    public void onBackPressed() {
        if (giftPanel != null && giftPanel.isShowing()) {
            this.giftPanel.hide();
        } else if (gameLayout.isShowing()) {
            gameLayout.closeGame();
        } else if (LiveRoomManager.getInstance().isLiveType4(roomId)) {
            minimize();
        } else {
            confirmExit(false);
        }
    }

    /**
     * Shows the floating window, reports event 8 with the stay so far and closes the screen
     * without calling any leave method.
     */
    public void minimize() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        ChatRoomFloatManager.getInstance().show(roomInfo);
        LiveStatsReporter.report(enterSource, 8, (System.currentTimeMillis() - enterTime) / 1000L, roomId, dispatchBatchId);
        activity.finish();
    }

    /**
     * Banner scrolling and the game follow the screen's resume and pause.
     */
    public void onResume() {
        bannerView.startAutoScroll();
        gameLayout.resume();
    }

    public void onPause() {
        bannerView.stopAutoScroll();
        gameLayout.pause();
    }

    /**
     * Needs prepareRelease first. A floating room keeps its state and engine: only the messages
     * are handed to the manager and this view's widgets are freed. Otherwise releaseRoom tears the
     * room down. Both paths then close the game, release the seats and stop observing EventBus.
     */
    public void release() {
        if (wasFloating) {
            LiveRoomManager.getInstance().setRecentMessages(chatView.getMessageData());
            upSeatMakeMoneyView.stopSpin();
            loadingAnimView.stopAnimation();
            if (giftPanel != null) {
                giftPanel.destroy();
                GiftPanelView.remove(this, this.giftPanel);
            }
            chatView.release();
            if (bottomBar != null) {
                bottomBar.unregisterUnreadListener();
            }
        } else {
            releaseRoom(roomId, false, true);
        }
        gameLayout.closeGame();
        if (seatContainer != null) {
            seatContainer.release();
        }
        EventBus.getInstance().deleteObserver(this);
    }

    public void releaseRoom(String id, boolean forceReleaseRtc, boolean fromRelease) {
        // The floating check here is made at call time, not from wasFloating. Floating keeps the
        // room and only saves the messages; otherwise the room is removed and the room sound and
        // the local push are stopped.
        if (LiveRoomManager.getInstance().isFloating()) {
            LiveRoomManager.getInstance().setRecentMessages(chatView.getMessageData());
        } else {
            LiveRoomManager.getInstance().removeRoom(id);
            RoomSoundManager.getInstance().onExitRoom();
            cancelLocalPush();
        }
        // forceReleaseRtc releases again even after an earlier release; otherwise only the first
        // release runs.
        if (forceReleaseRtc) {
            releaseRtc();
        } else if (!rtcReleased) {
            releaseRtc();
        }
        GuideManager.getInstance().dismiss();
        GuideManager.getInstance().release();
        // Push updates stop only when the room is not floating.
        if (!LiveRoomManager.getInstance().isFloating()) {
            PushManager2.getInstance().stop();
        }
        upSeatMakeMoneyView.stopSpin();
        loadingAnimView.stopAnimation();
        if (giftPanel != null) {
            giftPanel.destroy();
            GiftPanelView.remove(this, this.giftPanel);
        }
        chatView.release();
        if (bottomBar != null) {
            bottomBar.unregisterUnreadListener();
        }
    }

    /**
     * Records the floating state for release, then frees the engine unless the room is floating.
     */
    public void prepareRelease() {
        wasFloating = LiveRoomManager.getInstance().isFloating();
        releaseRtc();
    }

    /**
     * A floating room keeps its engine and listener; rtcReleased is set only on an actual release.
     */
    private void releaseRtc() {
        if (!LiveRoomManager.getInstance().isFloating()) {
            rtcReleased = true;
            KtvManager.getInstance().setListener(null);
            KtvManager.getInstance().release();
        }
    }

    /**
     * Posted so the seat area's bottom is read after layout; a bottom of 0 falls back to 450 dp.
     * The entry animation sits twice its height above the seats' bottom. Example: a bottom of 900
     * px with an ANIM_HEIGHT of 100 gives 700; a bottom of 200 or less falls back to 370 dp.
     */
    private void setChatViewTopMargin(boolean relayout) {
        seatLayoutContainer.post(new Runnable() {
            @Override
            public void run() {
                WoWoAudioRoomView.this.seatAreaBottom = WoWoAudioRoomView.this.seatLayoutContainer.getBottom();
                ((RelativeLayout.LayoutParams) WoWoAudioRoomView.this.chatView.getLayoutParams()).topMargin = WoWoAudioRoomView.this.seatAreaBottom
                        > 0 ? WoWoAudioRoomView.this.seatAreaBottom : DensityUtils.dp2px(450);
                if (relayout) {
                    WoWoAudioRoomView.this.seatLayoutContainer.requestLayout();
                }
                int animAreaHeight = WoWoNobleEnterAnimView.ANIM_HEIGHT * 2;
                WoWoAudioRoomView.this.nobleEnterAnimView.setTopMargin(WoWoAudioRoomView.this.seatAreaBottom > animAreaHeight
                        ? WoWoAudioRoomView.this.seatAreaBottom - animAreaHeight : DensityUtils.dp2px(370));
            }
        });
    }

    /**
     * Runs only when canAnimateChat allows it. Showing sets the top margin to 350 dp and animates
     * the bottom margin from its current value to the keyboard height plus the gap. Hiding puts
     * the top back at the seat bottom and animates from keyboardHeight down to 5 dp; both take 160
     * ms. Example: a 600 px keyboard, a 30 px gap and a 15 px bottom margin animate from 15 to
     * 630.
     */
    private void animateChatView(boolean show, int keyboardHeight) {
        if (canAnimateChat()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
            params.topMargin = show ? chatInputTopMargin : seatAreaBottom;
            // Rule 2 is RelativeLayout.ABOVE, keeping the chat above the bottom bar container.
            params.addRule(2, R.id.nb);
            if (chatAnimator == null) {
                chatAnimator = new ValueAnimator();
            }
            if (show) {
                chatAnimator.setIntValues(params.bottomMargin, chatKeyboardGap + keyboardHeight);
            } else {
                chatAnimator.setIntValues(keyboardHeight, chatBottomMargin);
            }
            // The one animator is reused; clearing its listeners keeps a single update listener
            // per run.
            chatAnimator.removeAllUpdateListeners();
            chatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int intValue = (Integer) animator.getAnimatedValue();
                    params.bottomMargin = intValue;
                    WoWoAudioRoomView.this.chatView.requestLayout();
                    // start() runs on any frame whose value equals keyboardHeight exactly.
                    if (intValue == keyboardHeight) {
                        WoWoAudioRoomView.this.chatView.start();
                    }
                }
            });
            chatAnimator.setDuration(160L);
            chatAnimator.start();
            chatView.setLayoutParams(params);
        }
    }

    /**
     * True only when the chat is visible and the gift panel exists and is hidden.
     */
    private boolean canAnimateChat() {
        if (chatView.getVisibility() == View.VISIBLE) {
            if (giftPanel != null && !giftPanel.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches a token for the room's channel and the new type; an empty token keeps the current
     * engine. Otherwise the room stores both values and rejoins with the new type.
     */
    private void switchRtcType(String rtcType) {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo == null) {
            return;
        }
        RoomApi.getRtcToken(roomInfo.getChannelId(), rtcType, new Consumer<String>() {
            @Override
            public void accept(String token) {
                if (!TextUtils.isEmpty(token)) {
                    LiveRoomInfo currentInfo = LiveRoomManager.getInstance().getRoom(WoWoAudioRoomView.this.roomId);
                    if (currentInfo != null) {
                        currentInfo.setRtcToken(token);
                        currentInfo.setRtcType(rtcType);
                        KtvManager.getInstance().joinRoom(WoWoAudioRoomView.this.roomId, rtcType);
                    }
                }
            }
        });
    }

    /**
     * Caches the answer by accid, then redraws that user's seat. Any CP type above 0 (non-numbers
     * read as 0) also clears the flag on the user's own seat and redraws it. A null answer changes
     * nothing.
     */
    private void refreshCpInfo(String accid) {
        RoomApi.getCoupleStatus(accid, new Consumer<SongCacheEntry>() {
            @Override
            public void accept(SongCacheEntry cpInfo) {
                if (cpInfo != null) {
                    KeyedCache.put(accid, cpInfo);
                    SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(WoWoAudioRoomView.this.roomId, accid);
                    SeatInfo selfSeat = LiveRoomManager.getInstance().getMike(WoWoAudioRoomView.this.roomId, AppParams.getAccid());
                    if (selfSeat != null && StringHelper.parseIntOrZero(cpInfo.getCpType()) > 0 && selfSeat.isCuteSister()) {
                        selfSeat.setCuteSister(false);
                        WoWoAudioRoomView.this.seatContainer.updateSeat(selfSeat);
                    }
                    if (seatInfo != null) {
                        WoWoAudioRoomView.this.seatContainer.updateSeat(seatInfo);
                    }
                }
            }
        });
    }

    /**
     * Shows a notification for the current room; cancelLocalPush stops its service when the room
     * is released.
     */
    public void showLocalPush() {
        WoWoServLocalPushNotification.showNotification(LiveRoomManager.getInstance().getRoom(roomId));
    }

    public void cancelLocalPush() {
        WoWoServLocalPushNotification.stopPushService();
    }

    /**
     * Sub types 1 and 2 map to fixed pay source codes; any other value, or no room, gives an empty
     * one.
     */
    private String getPayFrom() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        int subLiveType;
        if (roomInfo != null) {
            subLiveType = roomInfo.getSubLiveType();
        } else {
            subLiveType = 0;
        }
        return 1 == subLiveType ? "10012" : 2 == subLiveType ? "11002" : "";
    }

    /**
     * Skipped once the screen is gone; the dialog is built once and reused.
     */
    public void showLoading() {
        if (getContext() instanceof Activity && ActivityUtils.isActivityDead((Activity) getContext())) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a showing dialog, and does nothing after the screen is gone.
     */
    public void hideLoading() {
        if (getContext() instanceof Activity && ActivityUtils.isActivityDead((Activity) getContext())) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Dispatch by event status: 27 with a String opens that user's card; 31 with an UpMicRequest
     * asks for a seat; 116 may start the room's song and refreshes the song seat; 118 only
     * refreshes it; 52 handles a warning; 53 swaps the background; 60 swaps it and the seat
     * decorations; 61 starts a game. Events that check their payload's class ignore a payload of
     * another class.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof ValueHolder) {
            ValueHolder event = (ValueHolder) arg;
            int type = event.getStatus();
            if (type != 27) {
                if (type != 31) {
                    if (type != 116) {
                        if (type != 118) {
                            if (type != 52) {
                                if (type != 53) {
                                    if (type != 60) {
                                        // Only the user on seat 1 starts games, and a game whose
                                        // status isn't 2 blocks a new one. Two or more seated
                                        // users are needed; with fewer, an info dialog shows. Type
                                        // "8" picks a mode and opens through openZegoGame; other
                                        // types confirm and open through openH5Game. A user not on
                                        // seat 1 sends a chat message about the game instead,
                                        // @-mentioning the first seat's user when that seat is
                                        // occupied.
                                        if (type == 61 && event.getPayload() instanceof GameJumpInfo) {
                                            GameJumpInfo jumpInfo = (GameJumpInfo) event.getPayload();
                                            SeatInfo selfSeat = LiveRoomManager.getInstance().getMike(roomId, AppParams.getUid());
                                            if (selfSeat != null && selfSeat.getMikeNo() == 1) {
                                                GameRoomInfo roomGameInfo = gameStatusView.getRoomGameInfo();
                                                if (roomGameInfo != null && roomGameInfo.getStatus() != 2) {
                                                    ToastUtils.show("\u5f53\u524d\u5df2\u6709\u8fdb\u884c\u4e2d\u7684\u6e38\u620f\uff0c\u65e0\u6cd5\u5f00\u59cb\u65b0\u6e38\u620f");
                                                    return;
                                                }
                                                if (LiveRoomManager.getInstance().getOnMikeSeats(roomId).size() >= 2) {
                                                    if (TextUtils.equals("8", jumpInfo.getJumpType())) {
                                                        MicMemberDialog gameModeDialog = MicMemberDialog.create(getContext(), roomId);
                                                        gameModeDialog.setSelectCallback(new MicMemberDialog.SelectCallback() {
                                                            @Override
                                                            public void onSelected(String mode) {
                                                                MessageInfo message = MessageBuilder.createGameMessage(WoWoAudioRoomView.this.roomId,
                                                                        jumpInfo.getGameId(), jumpInfo.getCover(),
                                                                        "\u5feb\u6765\u548c\u6211\u4e00\u8d77\u73a9"
                                                                        + jumpInfo.getName() + "\u5427", 1, jumpInfo.getUrl(), mode,
                                                                        jumpInfo.getJumpType());
                                                                WoWoAudioRoomView.this.sendMessage(message, false);
                                                                WoWoAudioRoomView.this.gameLayout.openZegoGame(jumpInfo.getGameId(),
                                                                        jumpInfo.getName(), jumpInfo.getUrl());
                                                                RoomApi.reportGameEnter(1, WoWoAudioRoomView.this.roomId,
                                                                        jumpInfo.getGameId());
                                                            }
                                                        });
                                                        gameModeDialog.show();
                                                        ActivityLogger2.logShow("100000488", getMaterialId());
                                                    } else {
                                                        String gameId = jumpInfo.getGameId();
                                                        String gameEventId;
                                                        // Two game ids have their own log ids; any other
                                                        // game logs with an empty id.
                                                        if (TextUtils.equals(gameId, "woc_cat")) {
                                                            gameEventId = "100000415";
                                                        } else if (TextUtils.equals(gameId, "woc_wolf")) {
                                                            gameEventId = "100000480";
                                                        } else {
                                                            gameEventId = "";
                                                        }
                                                        ActivityLogger2.logShow(gameEventId, getMaterialId());
                                                        CommonDialog.Builder builder = DialogFactory.createBuilder(getContext()).context(getContext());
                                                        builder.title("\u6e29\u99a8\u63d0\u793a");
                                                        builder.contentColor(Color.parseColor("#111111"));
                                                        builder.contentText("\u662f\u5426\u5f00\u59cb\u6e38\u620f\u5e76\u9080\u8bf7\u9ea6\u4e0a\u6210\u5458\u52a0\u5165");
                                                        builder.cancelColor(Color.parseColor("#BEBEBE"));
                                                        builder.confirmColor(Color.parseColor("#FEB822"));
                                                        String eventId = gameEventId;
                                                        builder.dismissListener(new CommonDialog.DismissListener() {
                                                            @Override
                                                            public void onDismiss() {
                                                                if (!WoWoAudioRoomView.this.confirmClicked) {
                                                                    ActivityLogger2.logClose(eventId,
                                                                            WoWoAudioRoomView.this.getMaterialId());
                                                                }
                                                                WoWoAudioRoomView.this.confirmClicked = false;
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
                                                                WoWoAudioRoomView.this.confirmClicked = true;
                                                                MessageInfo message = MessageBuilder.createGameMessage(WoWoAudioRoomView.this.roomId,
                                                                        jumpInfo.getGameId(), jumpInfo.getCover(),
                                                                        "\u5feb\u6765\u548c\u6211\u4e00\u8d77\u73a9"
                                                                        + jumpInfo.getName() + "\u5427", 1, jumpInfo.getUrl(), "",
                                                                        jumpInfo.getJumpType());
                                                                WoWoAudioRoomView.this.sendMessage(message, false);
                                                                WoWoAudioRoomView.this.gameLayout.openH5Game(jumpInfo.getGameId(),
                                                                        jumpInfo.getName(), jumpInfo.getUrl());
                                                                ActivityLogger2.logClick(eventId,
                                                                        WoWoAudioRoomView.this.getMaterialId());
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        builder.build();
                                                    }
                                                } else {
                                                    if (TextUtils.equals("8", jumpInfo.getJumpType())) {
                                                        ActivityLogger2.logShow("100000479");
                                                    } else {
                                                        ActivityLogger2.logShow("100000414", getMaterialId());
                                                    }
                                                    CommonDialog.Builder builder = DialogFactory.createBuilder(getContext()).context(getContext());
                                                    builder.type(2);
                                                    builder.title("\u6e29\u99a8\u63d0\u793a");
                                                    builder.contentColor(Color.parseColor("#111111"));
                                                    builder.contentText("\u5df2\u4e0a\u9ea6\u6210\u5458\uff1c2\u4eba\uff0c\u65e0\u6cd5\u5f00\u59cb\u6e38\u620f");
                                                    builder.confirmColor(Color.parseColor("#FEB822"));
                                                    builder.confirmListener(new CommonDialog.OnConfirmListener() {
                                                        @Override
                                                        public void onConfirm(Dialog dialog, View view) {
                                                            dialog.dismiss();
                                                            if (TextUtils.equals("8", jumpInfo.getJumpType())) {
                                                                ActivityLogger2.logClick("100000479", jumpInfo.getGameId());
                                                            } else {
                                                                ActivityLogger2.logClick("100000414",
                                                                        WoWoAudioRoomView.this.getMaterialId());
                                                            }
                                                        }
                                                    });
                                                    builder.build();
                                                }
                                            } else {
                                                SeatInfo hostSeat = LiveRoomManager.getInstance().getFirstMike(roomId);
                                                if (hostSeat != null) {
                                                    UserInfo user = hostSeat.getUser();
                                                    if (user != null) {
                                                        String nickName = user.getNickName();
                                                        String accid = user.getAccid();
                                                        sendMessage(MessageBuilder.createAtTextMessage(roomId,
                                                                "@" + nickName + " " + jumpInfo.getName()
                                                                + "\u600e\u4e48\u73a9\uff1f", nickName, accid), true);
                                                    } else {
                                                        sendMessage(MessageBuilder.createTextMessage(roomId,
                                                                jumpInfo.getName() + "\u600e\u4e48\u73a9\uff1f"), true);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (event.getPayload() instanceof RoomBgBean) {
                                        // The same as event 53, plus the seat decorations of live
                                        // type 3 rooms; applied only for a non-empty image that
                                        // differs from the current one.
                                        RoomBgBean backgroundInfo = (RoomBgBean) event.getPayload();
                                        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
                                        String backgroundImg = backgroundInfo.getBackgroundImg();
                                        if (roomInfo != null && !StringHelper.isEmptyOrNull(backgroundImg)
                                                && !TextUtils.equals(backgroundImg, roomInfo.getRoomBg())) {
                                            roomInfo.setRoomBg(backgroundImg);
                                            updateSeatDecoration(roomInfo, backgroundInfo.getSubStyle1(), backgroundInfo.getSubStyle2(),
                                                    backgroundInfo.getSubStyle3());
                                            refreshRoomBg();
                                        }
                                    }
                                } else if (event.getPayload() instanceof RoomBgBean) {
                                    // Applied only for a non-empty image that differs from the
                                    // current one.
                                    RoomBgBean backgroundInfo = (RoomBgBean) event.getPayload();
                                    LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
                                    String backgroundImg = backgroundInfo.getBackgroundImg();
                                    if (roomInfo != null && !StringHelper.isEmptyOrNull(backgroundImg)
                                            && !TextUtils.equals(backgroundImg, roomInfo.getRoomBg())) {
                                        roomInfo.setRoomBg(backgroundImg);
                                        refreshRoomBg();
                                    }
                                }
                            } else if (event.getPayload() instanceof MorePowerBean) {
                                MorePowerBean warnMessage = (MorePowerBean) event.getPayload();
                                // Only op code "1000000" acts: it removes the named user with the
                                // warning text, and a true answer reports event 7 with that accid.
                                if (TextUtils.equals("1000000", warnMessage.getOpCode())) {
                                    showLoading();
                                    RoomApi.kickUserWithReason(warnMessage.getmRoomId(), warnMessage.getmAccId(), warnMessage.getWarnContent(),
                                            new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean ok) {
                                            if (ok) {
                                                LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 7, 0L,
                                                        WoWoAudioRoomView.this.roomId, WoWoAudioRoomView.this.dispatchBatchId,
                                                        -1, warnMessage.getmAccId());
                                            }
                                            WoWoAudioRoomView.this.hideLoading();
                                        }
                                    });
                                }
                            }
                        } else {
                            if (seatContainer instanceof SongSeatView) {
                                ((SongSeatView) seatContainer).refreshSong();
                            }
                        }
                    } else {
                        // Event 116 tries to start the room's song before the song seat refreshes.
                        KtvManager.getInstance().maybeStartSong(LiveRoomManager.getInstance().getRoom(roomId));
                        if (seatContainer instanceof SongSeatView) {
                            ((SongSeatView) seatContainer).refreshSong();
                        }
                    }
                } else if (event.getPayload() instanceof UpMicRequest) {
                    requestUpMike((UpMicRequest) event.getPayload());
                }
            } else if (event.getPayload() instanceof String) {
                showUserCard((String) event.getPayload());
            }
        }
    }

    /**
     * Restricted users stop before the permission prompt. Granted audio permission moves on to the
     * voice check while a room id is set; denial opens the settings dialog.
     */
    private void requestUpMike(UpMicRequest request) {
        if (com.sollavo.busniess.main.dialog.RestrictionDialog.checkRestricted()) {
            return;
        }
        PermissionManager.getInstance().requestPermissions((Activity) getContext(), PermissionManager.audioPermissions, 5, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (!TextUtils.isEmpty(WoWoAudioRoomView.this.roomId)) {
                    WoWoAudioRoomView.this.checkVoiceAndUpMike(request);
                }
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().showSettingsDialog((Activity) WoWoAudioRoomView.this.getContext(), 5);
            }
        });
    }

    private void checkVoiceAndUpMike(UpMicRequest request) {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        // Rooms that need a voice check show it first. Passing takes the seat and clears the
        // room's flag, so later requests skip the check; a failed check requests nothing.
        if (roomInfo != null && roomInfo.isNeedCheckVoice()) {
            int roomType = RoomTypeHelper.getRoomType(roomInfo.getLiveType(), roomInfo.getSubLiveType());
            voiceCheckDialog = new VoiceCheckDialog(activity, roomType, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean passed) {
                    if (passed) {
                        WoWoAudioRoomView.this.upMike(request);
                        roomInfo.setNeedCheckVoice(false);
                        LiveRoomManager.getInstance().putRoom(WoWoAudioRoomView.this.roomId, roomInfo);
                    }
                }
            });
            voiceCheckDialog.setRoomInfo(roomId, imGroupId, roomInfo.getAccid());
            voiceCheckDialog.show();
            GuideManager.getInstance().dismiss();
        } else {
            upMike(request);
        }
    }

    /**
     * A true success reports event 3 with the request's wheat type. Error 100001 opens recharge
     * with the sub type's pay source; other errors show a toast, with the server's text or a
     * fallback, only when the request asked for toasts.
     */
    private void upMike(UpMicRequest request) {
        showLoading();
        RoomApi.applyMike(roomId, request.getMikeId(), request.getSource(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                WoWoAudioRoomView.this.hideLoading();
                if (ok) {
                    LiveStatsReporter.report(WoWoAudioRoomView.this.enterSource, 3, 0L, WoWoAudioRoomView.this.roomId,
                            WoWoAudioRoomView.this.dispatchBatchId, -1, request.getOtherAccid(), request.getWheatType());
                }
            }

            @Override
            public void onError(int code, String message) {
                WoWoAudioRoomView.this.hideLoading();
                if (code == 100001) {
                    RechargeHelper.showRecharge(WoWoAudioRoomView.this.getPayFrom());
                } else if (request.isNeedToast()) {
                    ToastUtils.show(TextUtils.isEmpty(message) ? "\u7f51\u7edc\u5f02\u5e38" : message);
                }
            }
        });
    }

    /**
     * Returns an empty string without a room, "3" for live type 2, "4" for live type 3, and
     * otherwise the sub type as text. Example: a type 1 room at sub type 2 gives "2".
     */
    private String getMaterialId() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (roomInfo == null) {
            return "";
        }
        if (LiveRoomManager.getInstance().isLiveType2(roomId)) {
            return "3";
        }
        if (LiveRoomManager.getInstance().isLiveType3(roomId)) {
            return "4";
        }
        return String.valueOf(roomInfo.getSubLiveType());
    }
}
