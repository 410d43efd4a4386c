/*
 * Turns live-room messages into changes on the room screen that owns this listener: mike lists,
 * room status, KTV song state, invites, gifts, CP layers, countdown data and room closing. Each
 * callback first calls the base adapter, where one is called, then reads or writes the shared
 * LiveRoomInfo held by LiveRoomManager for this$0.roomId, and then refreshes panels on the view.
 * Many handlers do nothing when the host activity is destroyed. Several also drop messages whose
 * sendTime is earlier than the view's enterTime, so stale traffic queued before entry cannot
 * change the screen. In floating mode, some messages go to LiveRoomManager instead of the view.
 */
package com.sollavo.busniess.chatroom.view;

import android.os.SystemClock;
import android.text.TextUtils;

import com.sollavo.busniess.chatroom.widget.CpLayerView;
import com.sollavo.busniess.chatroom.widget.RoomInfoWidget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import elvemex.ActivityUtils;
import elvemex.AlertBuilder;
import elvemex.AnchorInfo;
import elvemex.AudioEngine;
import elvemex.AudioPrefs;
import elvemex.ChannelApi;
import elvemex.CountdownRoomDelegate;
import elvemex.CpBindDialog;
import elvemex.CpRoomDelegate;
import elvemex.DatingRoomDelegate;
import elvemex.EventNotifier;
import elvemex.GameController;
import elvemex.GameEvent;
import elvemex.GameRoomDelegate;
import elvemex.InviteDialog;
import elvemex.InviteNoticeManager;
import elvemex.KtvRoomDelegate;
import elvemex.LiveMike;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.MikeRecordManager;
import elvemex.PartyRoomDelegate;
import elvemex.RewardDialog;
import elvemex.RoomAction;
import elvemex.RoomActionFactory;
import elvemex.RoomGameInfo;
import elvemex.RoomMessageAdapter;
import elvemex.RoomRequestHandler;
import elvemex.RoomStateReporter;
import elvemex.RoomStatus;
import elvemex.RoomTypeUtils;
import elvemex.SongInfo;
import elvemex.StatReporter;
import elvemex.StringUtils;
import elvemex.ToastUtils;
import elvemex.UserSession;
import elvemex.VoiceRoomDelegate;

class WoWoAudioRoomView$28 extends RoomMessageAdapter {
    /**
     * The owning room view; every handler reads its roomId, panels and dialogs and writes its
     * fields, so this listener must not outlive it.
     */
    final WoWoAudioRoomView this$0;

    WoWoAudioRoomView$28(WoWoAudioRoomView view) {
        this.this$0 = view;
    }

    /**
     * Routes a room action either to the manager or to both view panels, but never to both
     * targets.
     */
    @Override
    public void onResultReceived(RoomAction userActionModel) {
        super.onResultReceived(userActionModel);
        // While the room is floating, the view's panels are not the active UI, so the manager
        // handles the action alone.
        if (LiveRoomManager.getInstance().isFloatingMode()) {
            LiveRoomManager.getInstance().handleAction(userActionModel);
        } else if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            this.this$0.bottomPanel.handleAction(userActionModel);
            this.this$0.gamePanel.handleAction(userActionModel);
        }
    }

    /**
     * Reacts to a pairing message for this room's channel by rebuilding the room action, showing
     * the user info and, when enough time has passed, asking ChannelApi to check the channel.
     */
    @Override
    public void onPairReceived(String channelId, String accid) {
        super.onPairReceived(channelId, accid);
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
            if (liveRoomInfo != null) {
                // The message is ignored when it targets another channel or when the local role is
                // "40".
                if (TextUtils.equals(liveRoomInfo.getChannelId(), channelId) && !TextUtils.equals("40", liveRoomInfo.getRole())) {
                    final RoomAction action;
                    // Nothing is rebuilt while the manager is exiting, so a leaving room does not
                    // restart its panels.
                    if (!LiveRoomManager.getInstance().isExiting()) {
                        action = RoomActionFactory.create(this.this$0.roomId, WoWoAudioRoomView.access$5700(this.this$0, liveRoomInfo.getLiveType(), liveRoomInfo.getSubLiveType()), liveRoomInfo.isNeedCheckVoice());
                        this.this$0.bottomPanel.handleAction(action);
                        this.this$0.gamePanel.handleAction(action);
                        // Resetting lastCheckTime to 0 forces the check below for ordinary
                        // channels; only the special channel keeps its throttle.
                        if (!TextUtils.equals(channelId, LiveRoomManager.SPECIAL_CHANNEL_ID)) {
                            LiveRoomManager.lastCheckTime = 0L;
                        }
                        this.this$0.noticeLayer.showUserInfo(liveRoomInfo.getUserInfo());
                        // The check runs only when more than 60000 ms have passed since
                        // lastCheckTime. For example, with a last check at 100000 ms and now at
                        // 130000 ms, the difference is 30000 and the check is skipped; after a
                        // reset to 0, the elapsed time since boot is compared instead.
                        if (SystemClock.elapsedRealtime() - LiveRoomManager.lastCheckTime > 60000L) {
                            ChannelApi.checkChannel(action, channelId, new WoWoAudioRoomView$28$1(this, channelId));
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows an invite dialog for the incoming invite, replacing any notice or dialog already on
     * screen.
     */
    @Override
    public void onInviteReceived(String accid, String getUserStatus) {
        super.onInviteReceived(accid, getUserStatus);
        // In floating mode an invite makes the whole room exit instead of showing a dialog.
        if (LiveRoomManager.getInstance().isFloatingMode()) {
            LiveRoomManager.getInstance().exitRoom();
        } else if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            // The notice banner and any earlier invite dialog are closed first, so at most one
            // invite prompt is visible.
            InviteNoticeManager.getInstance().dismiss();
            if (this.this$0.inviteDialog != null && this.this$0.inviteDialog.isShowing()) {
                this.this$0.inviteDialog.dismiss();
            }
            this.this$0.inviteDialog = InviteDialog.create(this.this$0.getContext());
            this.this$0.inviteDialog.setInviteInfo(this.this$0.roomId, accid, getUserStatus);
            this.this$0.inviteDialog.setListener(new WoWoAudioRoomView$28$2(this));
            this.this$0.inviteDialog.show();
        }
    }

    /**
     * Applies a new mike list, then runs extra work chosen by action for the changed seat, and
     * finally refreshes the apply-to-mike entry.
     */
    @Override
    public void onListLoaded(CopyOnWriteArrayList<LiveMike> mikeTops, int action, String userAccid) {
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
        if (liveRoomInfo != null) {
            // The list is written back through putRoomInfo so later readers of the manager see the
            // same mikes the view is about to draw.
            liveRoomInfo.setLiveMikes(mikeTops);
            LiveRoomManager.getInstance().putRoomInfo(this.this$0.roomId, liveRoomInfo);
        }
        this.this$0.roomDelegate.notifyMikesChanged();
        this.this$0.refreshMikeList();
        this.this$0.gamePanel.refreshMikes(this.this$0.roomId);
        // Only codes 1, 2, 3 and 7 have branches here; any other code only gets the shared refresh
        // before and after the switch.
        switch (action) {
            case 1:
                // Action 1 does its per-user work only when the affected user is the local user;
                // recordMikeUp runs for anyone.
                if (TextUtils.equals(UserSession.getAccid(), userAccid)) {
                    this.this$0.headerView.onSelfMikeUp();
                    this.this$0.micControl.updateMikeState();
                    // mikeUpTime is stored here and in the manager; action 2 later subtracts it to
                    // get the time spent on the mike.
                    this.this$0.mikeUpTime = System.currentTimeMillis();
                    if (this.this$0.roomDelegate instanceof KtvRoomDelegate) {
                        ((KtvRoomDelegate) this.this$0.roomDelegate).refreshSongs();
                    }
                    this.this$0.refreshBottomBar();
                    this.this$0.refreshMikeStatus();
                    this.this$0.gameInfoView.refresh(this.this$0.roomId);
                    LiveRoomManager.getInstance().setMikeUpTime(this.this$0.mikeUpTime);
                    RoomStateReporter.getInstance().reportMikeState(1);
                    EventNotifier.getInstance().send(120);
                }
                MikeRecordManager.getInstance().recordMikeUp(this.this$0.roomId);
                break;
            // Action 2 refreshes the mike controls for everyone, but does the leave-mike cleanup
            // only for the local user.
            case 2:
                this.this$0.micControl.updateMikeState();
                this.this$0.gameInfoView.refresh(this.this$0.roomId);
                this.this$0.refreshBottomBar();
                this.this$0.refreshMikeStatus();
                if (TextUtils.equals(UserSession.getAccid(), userAccid)) {
                    this.this$0.headerView.onSelfMikeDown();
                    if (this.this$0.roomDelegate instanceof KtvRoomDelegate) {
                        ((KtvRoomDelegate) this.this$0.roomDelegate).refreshSongs();
                    }
                    // A running game is told that the user left the mike before the state is
                    // reported and playback is stopped.
                    if (this.this$0.gamePanel.isGamePlaying()) {
                        GameController.getInstance().onLeaveMike();
                    }
                    RoomStateReporter.getInstance().reportMikeState(2);
                    // time spent on the mike, in seconds
                    StatReporter.report(this.this$0.statPage, 4, ((System.currentTimeMillis() - this.this$0.mikeUpTime) / 1000), this.this$0.roomId, this.this$0.sourceTag);
                    // The stored start time is cleared after reporting so the manager no longer
                    // holds the finished session's start time.
                    LiveRoomManager.getInstance().setMikeUpTime(0L);
                    AudioEngine.getInstance().stopPlayback();
                    // In game mode, a host mike with a seated user means the game waits; otherwise
                    // a running game is finished and an idle one is reset.
                    if (this.this$0.gamePanel.isGameMode()) {
                        LiveMike liveMikeTop = LiveRoomManager.getInstance().getHostMike(this.this$0.roomId);
                        if (liveMikeTop == null || liveMikeTop.getUser() == null) {
                            if (this.this$0.gamePanel.isGamePlaying()) {
                                this.this$0.gamePanel.finishGame();
                            } else {
                                this.this$0.gamePanel.resetGame();
                            }
                        } else {
                            this.this$0.gamePanel.showWaiting();
                        }
                    }
                }
                MikeRecordManager.getInstance().recordMikeDown(this.this$0.roomId);
                break;
            // Action 3 only records a mike-up, and only when the local user is the one affected.
            case 3:
                if (TextUtils.equals(UserSession.getAccid(), userAccid)) {
                    MikeRecordManager.getInstance().recordMikeUp(this.this$0.roomId);
                    break;
                }
                break;
            // Action 7 refreshes the mic controls and the game status, where -1 stands in when no
            // game info is loaded.
            case 7:
                this.this$0.micControl.refreshState();
                RoomGameInfo gameInfo = this.this$0.gameInfoView.getRoomGameInfo();
                this.this$0.gamePanel.updateGameStatus(gameInfo != null ? gameInfo.getStatus() : -1);
                if (TextUtils.equals(UserSession.getAccid(), userAccid) && LiveRoomManager.getInstance().isMeOnMike(this.this$0.roomId)) {
                    LiveMike userMike = LiveRoomManager.getInstance().getMyMike(this.this$0.roomId);
                    if (userMike != null) {
                        // A mike marked closeSpeak always disables the mic; otherwise the mic
                        // follows the saved preference in AudioPrefs.
                        if (userMike.isCloseSpeak()) {
                            AudioEngine.getInstance().enableMic(false);
                            break;
                        }
                        AudioEngine.getInstance().enableMic(AudioPrefs.isMicOn());
                        break;
                    }
                }
                break;
        }
        // The apply hint is recalculated only while the apply entry is visible.
        if (this.this$0.overlayContainer.isApplyEntryVisible()) {
            List<LiveMike> mikes;
            // Users who cannot manage mikes see applications filtered by "0", and the list is
            // cleared when none remain.
            if (!LiveRoomManager.getInstance().canManageMikes(this.this$0.roomId)) {
                mikes = LiveRoomManager.getInstance().getApplyMikes(this.this$0.roomId, "0");
                if (mikes.size() == 0) {
                    this.this$0.overlayContainer.clearApplyList();
                }
                // The hint shows only when at least one application exists and the user's apply
                // notice switch is "1"; managers below get the hint for any non-empty list.
                this.this$0.overlayContainer.setApplyHint((mikes.size() <= 0 || !TextUtils.equals(UserSession.getApplyNoticeSwitch(), "1")) ? false : true, true);
            } else {
                mikes = LiveRoomManager.getInstance().getApplyMikes(this.this$0.roomId, "");
                this.this$0.overlayContainer.setApplyHint(mikes.size() > 0, true);
            }
        }
        this.this$0.overlayContainer.refresh();
    }

    /**
     * Passes the new room status to whichever delegate type is active; the first matching
     * instanceof check wins, and no delegate type outside this chain receives it.
     */
    @Override
    public void onStatusReceived(RoomStatus statusModel) {
        super.onStatusReceived(statusModel);
        if (this.this$0.roomDelegate instanceof VoiceRoomDelegate) {
            ((VoiceRoomDelegate) this.this$0.roomDelegate).updateRoomStatus(true, statusModel);
        } else if (this.this$0.roomDelegate instanceof GameRoomDelegate) {
            ((GameRoomDelegate) this.this$0.roomDelegate).updateRoomStatus(true, statusModel);
        } else if (this.this$0.roomDelegate instanceof PartyRoomDelegate) {
            ((PartyRoomDelegate) this.this$0.roomDelegate).updateRoomStatus(true, statusModel);
        } else if (this.this$0.roomDelegate instanceof DatingRoomDelegate) {
            ((DatingRoomDelegate) this.this$0.roomDelegate).updateRoomStatus(true, statusModel);
        } else if (this.this$0.roomDelegate instanceof CpRoomDelegate) {
            ((CpRoomDelegate) this.this$0.roomDelegate).updateRoomStatus(true, statusModel);
        } else if (this.this$0.roomDelegate instanceof CountdownRoomDelegate) {
            ((CountdownRoomDelegate) this.this$0.roomDelegate).updateRoomStatus(true, statusModel);
        } else if (this.this$0.roomDelegate instanceof KtvRoomDelegate) {
            // the KTV room shows its status on the room info widget
            ((RoomInfoWidget) this.this$0.roomInfoWidget).updateRoomStatus(true, statusModel);
        }
    }

    /**
     * Shows the message as a toast when it has no target or when the target string contains the
     * local accid.
     */
    @Override
    public void onJsonReceived(JSONObject json) {
        super.onJsonReceived(json);
        String message = json.optString("message");
        if (!StringUtils.isEmpty(message)) {
            String targetAccid = json.optString("targetAccid");
            if (StringUtils.isEmpty(targetAccid)) {
                ToastUtils.show(message);
            } else if (targetAccid.contains(UserSession.getAccid())) {
                ToastUtils.show(message);
            }
        }
    }

    /**
     * The invite notice is held back while pendingDialog is showing, so the two prompts do not
     * stack.
     */
    @Override
    public void onInviteJsonReceived(JSONObject json) {
        super.onInviteJsonReceived(json);
        if (ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            return;
        }
        if (this.this$0.pendingDialog == null || !this.this$0.pendingDialog.isShowing()) {
            InviteNoticeManager.getInstance().show(json);
        }
    }

    /**
     * Applies a session change: new sub type and mikes, cleared song state, then a rebuild of the
     * room layout for the resolved room type.
     */
    @Override
    public void onSessionJsonReceived(JSONObject jSONObject) {
        super.onSessionJsonReceived(jSONObject);
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
        if (liveRoomInfo != null) {
            InviteNoticeManager.getInstance().dismiss();
            liveRoomInfo.setSubLiveType(jSONObject.optInt("subLiveType"));
            JSONArray liveMikes = jSONObject.optJSONArray("liveMikes");
            // Without a liveMikes array, the existing mike list is kept; with one, it is replaced
            // by a fresh list parsed entry by entry.
            if (liveMikes != null) {
                CopyOnWriteArrayList<LiveMike> liveMikeTops = new CopyOnWriteArrayList<>();
                for (int i = 0; i < liveMikes.length(); i++) {
                    liveMikeTops.add(LiveMike.parser(liveMikes.optJSONObject(i)));
                }
                liveRoomInfo.setLiveMikes(liveMikeTops);
            }
            // Song info, status and ordered count are always reset, because a new session starts
            // without a song.
            liveRoomInfo.setSongInfo(null);
            liveRoomInfo.setSongStatus(0);
            liveRoomInfo.setSongOrderedCount(0);
            if (this.this$0.roomDelegate instanceof KtvRoomDelegate) {
                ((KtvRoomDelegate) this.this$0.roomDelegate).resetSongs();
            }
            // The updated info is stored and reported before the type switch and layout refresh
            // that follow.
            LiveRoomManager.getInstance().putRoomInfo(this.this$0.roomId, liveRoomInfo);
            RoomStateReporter.getInstance().onRoomInfoChanged(liveRoomInfo);
            this.this$0.switchRoomType(RoomTypeUtils.resolveRoomType(liveRoomInfo.getLiveType(), liveRoomInfo.getSubLiveType()));
            this.this$0.headerView.setData(liveRoomInfo);
            this.this$0.refreshRoomLayout();
            WoWoAudioRoomView.access$10700(this.this$0, this.this$0.roomId);
            this.this$0.refreshMikeStatus();
        }
    }

    /**
     * Updates the room names on the widget and in the stored info; the background changes only
     * when a non-empty URL differs from the current one.
     */
    @Override
    public void onRoomNameReceived(JSONObject jSONObject) {
        super.onRoomNameReceived(jSONObject);
        String name = jSONObject.optString("name");
        String boyRoomName = jSONObject.optString("boyRoomName");
        String bgUrl = jSONObject.optString("backgroundImg");
        this.this$0.roomInfoWidget.setRoomNames(name, boyRoomName);
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
        if (liveRoomInfo != null) {
            liveRoomInfo.setName(name);
            liveRoomInfo.setBoyRoomName(boyRoomName);
            if (!StringUtils.isEmpty(bgUrl) && !TextUtils.equals(bgUrl, liveRoomInfo.getRoomBg())) {
                liveRoomInfo.setRoomBg(bgUrl);
                // Decorations are applied only when the decoration object is present; the
                // background refresh runs either way once the URL changed.
                JSONObject dress = jSONObject.optJSONObject("backGroundDecorationInfo");
                if (dress != null) {
                    this.this$0.setBackgroundDecorations(liveRoomInfo, dress.optString("decoration001"), dress.optString("decoration002"), dress.optString("decoration003"));
                }
                this.this$0.refreshBackground();
            }
        }
    }

    /**
     * Handled only when the local user is the target; the follow-up runs 2000 ms later on the
     * view's message queue.
     */
    @Override
    public void onFinishReceived(JSONObject targetUserInfo) {
        if (TextUtils.equals(UserSession.getAccid(), targetUserInfo.optString("targetAccid"))) {
            this.this$0.postDelayed(new WoWoAudioRoomView$28$3(this, targetUserInfo), 2000L);
        }
    }

    /**
     * Text messages are handed straight to the owning view.
     */
    @Override
    public void onTextReceived(String text) {
        WoWoAudioRoomView.access$13200(this.this$0, text);
    }

    /**
     * Replaces any CP layer with a new one bound to this sync data, so at most one layer is added
     * by this handler.
     */
    @Override
    public void onSyncReceived(JSONObject sync) {
        if (TextUtils.equals(sync.optString("accid"), UserSession.getAccid())) {
            if (this.this$0.cpLayerView != null) {
                // The old layer is removed from the container before the field is reused, so it is
                // not left attached.
                this.this$0.overlayContainer.removeLayer(this.this$0.cpLayerView);
                this.this$0.cpLayerView = null;
            }
            this.this$0.cpLayerView = new CpLayerView(this.this$0.getContext());
            this.this$0.cpLayerView.bind(this.this$0.statPage, sync);
            this.this$0.cpLayerView.setOnCpLayerStateListener(new WoWoAudioRoomView$28$4(this));
            this.this$0.overlayContainer.addLayer(this.this$0.cpLayerView);
        }
    }

    /**
     * Shows the CP bind result only to the target user, creating the dialog once and reusing it
     * afterwards.
     */
    @Override
    public void onBindReceived(JSONObject jSONObject) {
        super.onBindReceived(jSONObject);
        if (ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            return;
        }
        final JSONObject targetUser = jSONObject.optJSONObject("targetUserInfo");
        if (targetUser != null) {
            String targetAccid = targetUser.optString("accid");
            if (TextUtils.equals(UserSession.getAccid(), targetAccid)) {
                if (this.this$0.cpBindDialog == null) {
                    this.this$0.cpBindDialog = CpBindDialog.Companion.create(this.this$0.getContext());
                } else if (this.this$0.cpBindDialog.isShowing()) {
                    this.this$0.cpBindDialog.dismiss();
                }
                this.this$0.cpBindDialog.showBindResult(jSONObject, new WoWoAudioRoomView$28$5(this));
            }
        }
    }

    /**
     * An alert always ends the room: the manager exits it in floating mode, otherwise the view
     * closes itself.
     */
    @Override
    public void onAlertReceived(JSONObject jSONObject) {
        super.onAlertReceived(jSONObject);
        if (LiveRoomManager.getInstance().isFloatingMode()) {
            LiveRoomManager.getInstance().exitRoom();
        } else {
            this.this$0.closeRoom();
        }
    }

    /**
     * Notice types are forwarded to the owning view unchanged.
     */
    @Override
    public void onNoticeReceived(String type) {
        WoWoAudioRoomView.access$11700(this.this$0, type);
    }

    /**
     * Only countdown rooms react; the room's public flag becomes true when publicRoom is "1".
     */
    @Override
    public void onCloseReceived(JSONObject jSONObject) {
        if (this.this$0.roomDelegate instanceof CountdownRoomDelegate) {
            LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
            if (liveRoomInfo != null) {
                liveRoomInfo.setPublicRoom(TextUtils.equals(jSONObject.optString("publicRoom"), "1"));
                boolean isHouseOwner = TextUtils.equals("40", liveRoomInfo.getRole());
                boolean isManager = LiveRoomManager.getInstance().isManager(this.this$0.roomId, UserSession.getAccid());
                boolean isMineRoom = TextUtils.equals(UserSession.getAccid(), liveRoomInfo.getAccid());
                // Role "40", room managers and the room's own accid get an optional toast;
                // everyone else gets a non-cancelable alert.
                if (isHouseOwner || isManager || isMineRoom) {
                    String publicRoomToast = jSONObject.optString("publicRoomToast");
                    if (!TextUtils.isEmpty(publicRoomToast)) {
                        ToastUtils.show(publicRoomToast);
                    }
                } else {
                    AlertBuilder.with(this.this$0.getContext()).setCancelable(false).setTitle("提示").setMessage("该房间已锁房，当前未公开").setConfirmText("我知道了").setListener(new WoWoAudioRoomView$28$6(this)).show();
                }
            }
        }
    }

    /**
     * Data sent before the view entered the room is dropped; when enterTime is 0 or less nothing
     * is filtered. With enterTime 5000, sendTime 4999 is dropped and 5000 is kept.
     */
    @Override
    public void onDataReceived(long sendTime, JSONObject object) {
        if (this.this$0.enterTime <= 0 || sendTime >= this.this$0.enterTime) {
            if (this.this$0.roomDelegate instanceof CountdownRoomDelegate) {
                ((CountdownRoomDelegate) this.this$0.roomDelegate).updateRoomData(object);
                this.this$0.refreshBottomBar();
            }
        }
    }

    /**
     * Uses the same enterTime filter, and only countdown rooms receive the PK data.
     */
    @Override
    public void onPkDataReceived(long sendTime, JSONObject object) {
        if (this.this$0.enterTime <= 0 || sendTime >= this.this$0.enterTime) {
            if (this.this$0.roomDelegate instanceof CountdownRoomDelegate) {
                ((CountdownRoomDelegate) this.this$0.roomDelegate).updatePkData(object);
            }
        }
    }

    @Override
    public void onRequestSent(String targetAccid, AnchorInfo anchor, RoomRequestHandler.Callback callback) {
        super.onRequestSent(targetAccid, anchor, callback);
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            WoWoAudioRoomView.access$6800(this.this$0, targetAccid, anchor, callback);
        }
    }

    /**
     * Shows the reward dialog for a gift only outside game mode and while the room is active,
     * replacing any reward dialog already showing.
     */
    @Override
    public void onItemDetailReceived(long sendTime, String device_num, String userName, String userAvatar, String giftName, int giftNum, String giftType, String giftIconUrl, String desc) {
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity) && (this.this$0.enterTime <= 0 || sendTime >= this.this$0.enterTime)) {
            if (!this.this$0.gamePanel.isGameMode()) {
                if (LiveRoomManager.getInstance().isRoomActive(this.this$0.roomId)) {
                    if (this.this$0.rewardDialog != null && this.this$0.rewardDialog.isShowing()) {
                        this.this$0.rewardDialog.dismiss();
                    }
                    this.this$0.rewardDialog = RewardDialog.create(this.this$0.getContext(), this.this$0.roomId, device_num, userName, desc, userAvatar, giftName, giftNum, giftIconUrl);
                    this.this$0.rewardDialog.setListener(new WoWoAudioRoomView$28$7(this, giftIconUrl, desc, giftType));
                    this.this$0.rewardDialog.show();
                }
            }
        }
    }

    /**
     * Stores the game info and updates the panel, using -1 when no info was sent.
     */
    @Override
    public void onRoomInfoReceived(long sendTime, RoomGameInfo gameInfo) {
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity) && (this.this$0.enterTime <= 0 || sendTime >= this.this$0.enterTime)) {
            this.this$0.gameInfoView.setGameInfo(gameInfo);
            this.this$0.gamePanel.updateGameStatus(gameInfo != null ? gameInfo.getStatus() : -1);
        }
    }

    /**
     * Shows the game event on the notice layer while the activity is alive.
     */
    @Override
    public void onEventReceived(GameEvent game) {
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            this.this$0.noticeLayer.showGameEvent(game);
        }
    }

    /**
     * Syncs KTV song state and decides whether the local user is singing, for KTV rooms only.
     */
    @Override
    public void onKtvInfoReceived(JSONObject object) {
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            if (this.this$0.roomDelegate instanceof KtvRoomDelegate) {
                // refreshed records whether ktvInfoVo was applied; if not, the song list is
                // cleared instead of refreshed.
                boolean refreshed = false;
                boolean singing = false;
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
                if (!(roomInfo == null || object == null)) {
                    JSONObject song = object.optJSONObject("ktvInfoVo");
                    if (song != null) {
                        roomInfo.setSongStatus(song.optInt("status"));
                        roomInfo.setSongOrderedCount(song.optInt("orderSongCount"));
                        JSONObject playSongVo = song.optJSONObject("playSongVo");
                        // Playback is stopped before the new song is applied, whether or not a
                        // song is playing.
                        AudioEngine.getInstance().stopPlayback();
                        if (playSongVo != null) {
                            SongInfo songInfo = SongInfo.parse(playSongVo);
                            roomInfo.setSongInfo(songInfo);
                            // Singing is true only when the playing song belongs to the local
                            // user; every other case stops singing below.
                            if (TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                                singing = true;
                                RoomStateReporter.getInstance().onSelfSinging(roomInfo);
                            }
                        } else {
                            roomInfo.setSongInfo(null);
                        }
                        ((KtvRoomDelegate) this.this$0.roomDelegate).refreshSongs();
                        refreshed = true;
                    }
                }
                if (!refreshed) {
                    ((KtvRoomDelegate) this.this$0.roomDelegate).clearSongs();
                }
                if (singing) {
                    AudioEngine.getInstance().startSinging(this.this$0.roomId);
                } else {
                    AudioEngine.getInstance().stopSinging();
                }
            }
        }
    }

    /**
     * Stores the ordered song count from the error and passes it to the delegate and to event 117.
     */
    @Override
    public void onErrorReceived(JSONObject err) {
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            if (this.this$0.roomDelegate instanceof KtvRoomDelegate) {
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
                if (!(roomInfo == null || err == null)) {
                    roomInfo.setSongOrderedCount(err.optInt("orderSongCount"));
                    ((KtvRoomDelegate) this.this$0.roomDelegate).updateOrderedCount(roomInfo.getSongOrderedCount());
                    EventNotifier.getInstance().sendWithValue(117, Integer.valueOf(err.optInt("orderSongCount")));
                }
            }
        }
    }

    /**
     * Stores the song status; when the local user owns the current song, status 1 resumes singing
     * and any other status pauses it.
     */
    @Override
    public void onConfigReceived(JSONObject cfg) {
        if (!ActivityUtils.isDestroyed(this.this$0.hostActivity)) {
            if (this.this$0.roomDelegate instanceof KtvRoomDelegate) {
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
                if (!(roomInfo == null || cfg == null)) {
                    roomInfo.setSongStatus(cfg.optInt("status"));
                    if (roomInfo.getSongInfo() != null && TextUtils.equals(roomInfo.getSongInfo().getAccid(), UserSession.getAccid())) {
                        if (roomInfo.getSongStatus() == 1) {
                            AudioEngine.getInstance().resumeSinging();
                        } else {
                            AudioEngine.getInstance().pauseSinging();
                        }
                    }
                    EventNotifier.getInstance().sendWithValue(119, Integer.valueOf(roomInfo.getSongStatus()));
                }
            }
        }
    }

    /**
     * Copies total time, remaining time and type into the room info, then updates the countdown
     * delegate if one is active.
     */
    @Override
    public void onSessionDataReceived(long sendTime, JSONObject object) {
        if (this.this$0.enterTime <= 0 || sendTime >= this.this$0.enterTime) {
            // optLong returns 0 for a missing key, so absent fields set the times to 0.
            long total = object.optLong("totalTime");
            long time = object.optLong("remainTime");
            String hadCountDown = object.optString("type");
            LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoomInfo(this.this$0.roomId);
            if (liveRoomInfo != null) {
                liveRoomInfo.setTotalTime(total);
                liveRoomInfo.setRemainTime(time);
                liveRoomInfo.setHadCountDown(hadCountDown);
            }
            if (this.this$0.roomDelegate instanceof CountdownRoomDelegate) {
                ((CountdownRoomDelegate) this.this$0.roomDelegate).updateCountdown(time, hadCountDown);
            }
        }
    }

    /**
     * Closes a game that is still running by clearing the game info and finishing the panel; an
     * idle panel is left as it is.
     */
    @Override
    public void onGameClosed(long sendTime, JSONObject object) {
        if (this.this$0.enterTime <= 0 || sendTime >= this.this$0.enterTime) {
            if (this.this$0.gamePanel.isGamePlaying()) {
                this.this$0.gameInfoView.setGameInfo(null);
                this.this$0.gamePanel.finishGame();
            }
        }
    }
}
