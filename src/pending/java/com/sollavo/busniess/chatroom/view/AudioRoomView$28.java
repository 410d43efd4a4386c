/*
 * Routes room events from RoomEventAdapter callbacks into one AudioRoomView, which is held in
 * roomView. The handlers update the LiveInfo cached by the LiveRoomManager singleton under
 * roomView.roomId, then refresh that view's widgets. Many handlers return early when the activity
 * is destroyed. Several handlers also drop messages whose msgTime is older than
 * roomView.enterTimeSec when that value is positive. Behaviour that differs by seat layout is
 * chosen with instanceof checks on seatsView. Follow-up actions go to the helper listeners
 * AudioRoomView$28$1 to $7, which receive this instance.
 */
package com.sollavo.busniess.chatroom.view;

import android.os.SystemClock;
import android.text.TextUtils;

import com.sollavo.business.app.event.AppEventBus;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.common.dialog.CommonDialogBuilder;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.util.ActivityUtils;
import com.sollavo.busniess.chatroom.bean.AudienceMemberDetails;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.bean.KtvSongInfo;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.RoomGameInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.dialog.GameInviteDialog;
import com.sollavo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;
import com.sollavo.busniess.chatroom.dialog.ConfirmDialog;
import com.sollavo.busniess.chatroom.listener.RoomEventAdapter;
import com.sollavo.busniess.chatroom.manager.DebugLogger;
import com.sollavo.busniess.chatroom.manager.KtvSongManager;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.manager.LyricSettings;
import com.sollavo.busniess.chatroom.manager.MessageFactory;
import com.sollavo.busniess.chatroom.manager.OriginalSingerState;
import com.sollavo.busniess.chatroom.manager.RoomEventReporter;
import com.sollavo.busniess.chatroom.manager.RoomPopupManager;
import com.sollavo.busniess.chatroom.manager.RoomQueueManager;
import com.sollavo.busniess.chatroom.template.AudioSeatsCpSmallDark;
import com.sollavo.busniess.chatroom.template.AudioSeatsFamilyPk;
import com.sollavo.busniess.chatroom.template.AudioSeatsFiveCp;
import com.sollavo.busniess.chatroom.template.AudioSeatsKtv;
import com.sollavo.busniess.chatroom.template.AudioSeatsSmallDark;
import com.sollavo.busniess.chatroom.template.AudioSeatsSmallDarkNine;
import com.sollavo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.sollavo.busniess.chatroom.util.LiveTypeUtil;
import com.sollavo.busniess.chatroom.widget.CpLayer;
import com.sollavo.busniess.chatroom.widget.SmallDarkRoomTitleBar;
import com.sollavo.busniess.im.group2.ImMessageSender;
import com.sollavo.busniess.im.face.SeriesFace;
import com.sollavo.busniess.im.face.listener.ExpressionListener;
import com.sollavo.busniess.im.message.model.ChatMessage;
import com.sollavo.lib.common.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback works on the single AudioRoomView passed to the constructor. The helper listener
 * objects built here get this instance so they can reach the same view.
 */
class AudioRoomView$28 extends RoomEventAdapter {
   /**
    * Set once in the constructor and never reassigned. The handlers read and replace its widgets,
    * dialog fields, roomId, enterTimeSec and firstSeatTimeMillis.
    */
   final AudioRoomView roomView;

   AudioRoomView$28(AudioRoomView roomView) {
      this.roomView = roomView;
   }

   /**
    * While live mode is active, the message goes only to LiveRoomManager's buffer. Otherwise it
    * reaches the chat list and the game view only if the activity still exists, so a late message
    * in non-live mode is dropped.
    */
   @Override
   public void onChatMessage(ChatMessage message) {
      super.onChatMessage(message);
      if (LiveRoomManager.getInstance().isLiveActive()) {
         LiveRoomManager.getInstance().addChatMessage(message);
      } else if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         this.roomView.chatView.addMessage(message);
         this.roomView.gameH5View.dispatchMessage(message);
      }
   }

   /**
    * Each guard below returns without posting anything: a destroyed activity, no cached LiveInfo,
    * a join for a channel other than the room's current one, role "40", or silent mode. Only after
    * all of them does the enter message get shown locally, forwarded to the game view and possibly
    * sent.
    */
   @Override
   public void onChannelJoined(String channelId, String extra) {
      super.onChannelJoined(channelId, extra);
      if (ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         return;
      }
      LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
      if (liveInfo == null) {
         return;
      }
      if (!TextUtils.equals(liveInfo.getChannelId(), channelId)) {
         return;
      }
      if (TextUtils.equals("40", liveInfo.getRole())) {
         return;
      }
      if (LiveRoomManager.getInstance().isSilentMode()) {
         return;
      }
      // The message is built from the room's type description and its voice-check flag, and the
      // same object is both displayed and sent.
      ChatMessage enterMessage = MessageFactory.createEnterMessage(this.roomView.roomId,
            AudioRoomView.getRoomTypeDesc(this.roomView, liveInfo.getLiveType(), liveInfo.getSubLiveType()), liveInfo.isNeedCheckVoice());
      this.roomView.chatView.addMessage(enterMessage);
      this.roomView.gameH5View.dispatchMessage(enterMessage);
      // Joining a channel other than the last recorded one zeroes the sync time. elapsedRealtime
      // then minus zero passes the one-minute check once the device has been up over a minute, so
      // a send to channel A twenty seconds ago does not block channel B.
      if (!TextUtils.equals(channelId, LiveRoomManager.lastEnterChannelId)) {
         LiveRoomManager.lastEnterSyncTime = 0L;
      }
      // The noble entrance animation plays for the current user's info on every accepted join,
      // whether or not the message is sent.
      this.roomView.nobleEnterAnim.show(liveInfo.getUserInfo());
      // Send the enter message to the channel at most once per minute
      if (SystemClock.elapsedRealtime() - LiveRoomManager.lastEnterSyncTime > 60000L) {
         // This method only ever resets lastEnterSyncTime to zero. The throttle above depends on a
         // current time being stored somewhere after a send.
         ImMessageSender.send(enterMessage, channelId, new AudioRoomView$28$1(this, channelId));
      }
   }

   /**
    * In live mode the live session is ended and no dialog appears. Otherwise all room popups and
    * any showing pending dialog are dismissed first, so the close notice is the only dialog left
    * on screen.
    */
   @Override
   public void onRoomClosedNotice(String title, String content) {
      super.onRoomClosedNotice(title, content);
      if (LiveRoomManager.getInstance().isLiveActive()) {
         LiveRoomManager.getInstance().endLive();
      } else {
         if (ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
            return;
         }

         RoomPopupManager.getInstance().dismissAll();
         if (this.roomView.pendingDialog != null && this.roomView.pendingDialog.isShowing()) {
            this.roomView.pendingDialog.dismiss();
         }

         // The field is overwritten with a fresh dialog each time, so only the newest notice can
         // be dismissed later through it.
         this.roomView.pendingDialog = AlreadyCloseRoomDialog.create(this.roomView.getContext());
         this.roomView.pendingDialog.bindData(this.roomView.roomId, title, content);
         this.roomView.pendingDialog.setCloseListener(new AudioRoomView$28$2(this));
         this.roomView.pendingDialog.show();
      }
   }

   /**
    * The new seat list is stored in the cached LiveInfo before the seat views refresh, because
    * refreshSeats and updateSeatsView read from that cache.
    */
   @Override
   public void onLiveStatusChanged(CopyOnWriteArrayList<Seat> seats, int status, String accid) {
      LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
      if (liveInfo != null) {
         liveInfo.setLiveMikes(seats);
         LiveRoomManager.getInstance().putLiveInfo(this.roomView.roomId, liveInfo);
      }

      this.roomView.seatsView.refreshSeats();
      this.roomView.updateSeatsView();
      this.roomView.gameH5View.setRoomId(this.roomView.roomId);
      // The nested checks act as a switch on status: 1 goes to the branch at the end, 2 to the
      // stepping-down branch, 3 refreshes the queue for the current user only, 7 shows the game
      // entry. Any other status skips them all, but the gift panel update below still runs.
      if (status != 1) {
         if (status != 2) {
            if (status != 3) {
               if (status == 7) {
                  this.roomView.navBottomBar.showGameEntry();
                  RoomGameInfo roomGameInfo = this.roomView.gameStatusView.getRoomGameInfo();
                  // With no game info the game view receives -1 as its status.
                  this.roomView.gameH5View.setGameStatus(roomGameInfo != null ? roomGameInfo.getStatus() : -1);
                  // Speaker state is set only when the event is about the current user and that
                  // user is on a seat. A seat with speaking closed forces it off; otherwise it
                  // follows OriginalSingerState's voice mode.
                  if (TextUtils.equals(UserSession.getAccid(), accid) && LiveRoomManager.getInstance().isUserOnSeat(this.roomView.roomId)) {
                     Seat mySeat = LiveRoomManager.getInstance().getMySeat(this.roomView.roomId);
                     if (mySeat != null) {
                        if (mySeat.isCloseSpeak()) {
                           DebugLogger.getInstance().setSpeakEnabled(false);
                        } else {
                           DebugLogger.getInstance().setSpeakEnabled(OriginalSingerState.getVoiceMode());
                        }
                     }
                  }
               }
            } else if (TextUtils.equals(UserSession.getAccid(), accid)) {
               RoomQueueManager.getInstance().refreshQueue(this.roomView.roomId);
            }
         } else {
            // Navigation, game status, PK and song buttons are refreshed for any accid. The
            // seat-time report, lyric mode and voice reset apply only when the event concerns the
            // current user.
            this.roomView.navBottomBar.resetNavigation();
            this.roomView.gameStatusView.setRoomId(this.roomView.roomId);
            this.roomView.refreshPkButton();
            this.roomView.refreshOrderSongButton();
            if (TextUtils.equals(UserSession.getAccid(), accid)) {
               this.roomView.makeMoneyView.hide();
               if (this.roomView.seatsView instanceof AudioSeatsKtv) {
                  ((AudioSeatsKtv)this.roomView.seatsView).refreshSongState();
               }

               if (this.roomView.gameH5View.isGameLoaded()) {
                  // Songs are cleared only when a game page is loaded in the game view.
                  KtvSongManager.getInstance().clearSongs();
               }

               LyricSettings.getInstance().setMode(2);
               // Seat duration is computed in whole seconds by integer division. Example: seated
               // at 1000000 ms and now 1125500 ms gives 125 seconds. The report runs before the
               // manager's first-seat time is reset on the next line.
               RoomEventReporter.reportRoomLeave(this.roomView.enterSource, 4, (System.currentTimeMillis() - this.roomView.firstSeatTimeMillis) / 1000L, this.roomView.roomId, this.roomView.dispatchBatchId);
               LiveRoomManager.getInstance().setFirstSeatTime(0L);
               DebugLogger.getInstance().resetVoice();
               // With an active game: a user who still has an occupied seat resumes it, a loaded
               // game is paused, and otherwise the game is exited.
               if (this.roomView.gameH5View.isGameActive()) {
                  Seat userSeat = LiveRoomManager.getInstance().getSeatOfUser(this.roomView.roomId);
                  if (userSeat != null && userSeat.getUser() != null) {
                     this.roomView.gameH5View.resumeGame();
                  } else if (this.roomView.gameH5View.isGameLoaded()) {
                     this.roomView.gameH5View.pauseGame();
                  } else {
                     this.roomView.gameH5View.exitGame();
                  }
               }
            }

            // The queue is cleared for any accid in this branch, not only the current user.
            RoomQueueManager.getInstance().clearQueue(this.roomView.roomId);
         }
      } else {
         // Taking a seat records firstSeatTimeMillis on both the view and the manager. The
         // status-2 branch later subtracts it to report seat duration.
         if (TextUtils.equals(UserSession.getAccid(), accid)) {
            this.roomView.makeMoneyView.show();
            this.roomView.navBottomBar.resetNavigation();
            this.roomView.firstSeatTimeMillis = System.currentTimeMillis();
            if (this.roomView.seatsView instanceof AudioSeatsKtv) {
               ((AudioSeatsKtv)this.roomView.seatsView).refreshSongState();
            }

            this.roomView.refreshPkButton();
            this.roomView.refreshOrderSongButton();
            this.roomView.gameStatusView.setRoomId(this.roomView.roomId);
            LiveRoomManager.getInstance().setFirstSeatTime(this.roomView.firstSeatTimeMillis);
            LyricSettings.getInstance().setMode(1);
            AppEventBus.getInstance().post(120);
         }

         // With status 1 the queue refresh runs for any accid.
         RoomQueueManager.getInstance().refreshQueue(this.roomView.roomId);
      }

      // In open-seat mode the mic is enabled when the unfiltered seat list is non-empty. Otherwise
      // seats are fetched with filter "0", the mic is cleared when none match, and it is enabled
      // only with matches and role type "1". Example: three matching seats with role type "2"
      // gives updateMicState(false, true).
      if (this.roomView.giftPanel.isEnabled()) {
         List<Seat> micSeats;
         if (LiveRoomManager.getInstance().isOpenSeatMode(this.roomView.roomId)) {
            micSeats = LiveRoomManager.getInstance().getSeats(this.roomView.roomId, "");
            this.roomView.giftPanel.updateMicState(micSeats.size() > 0, true);
         } else {
            micSeats = LiveRoomManager.getInstance().getSeats(this.roomView.roomId, "0");
            if (micSeats.size() == 0) {
               this.roomView.giftPanel.clearMic();
            }

            this.roomView.giftPanel.updateMicState(micSeats.size() > 0 && TextUtils.equals(UserSession.getRoleType(), "1"), true);
         }
      }

      // The panel is refreshed even when it is disabled.
      this.roomView.giftPanel.refreshPanel();
   }

   /**
    * The first matching layout class receives the details. For the KTV layout they go to the title
    * bar instead, and any other layout ignores the update.
    */
   @Override
   public void onAudienceDetailsUpdated(AudienceMemberDetails details) {
      super.onAudienceDetailsUpdated(details);
      if (this.roomView.seatsView instanceof AudioSeatsThreeCp) {
         ((AudioSeatsThreeCp)this.roomView.seatsView).updateAudienceSection(true, details);
      } else if (this.roomView.seatsView instanceof AudioSeatsFiveCp) {
         ((AudioSeatsFiveCp)this.roomView.seatsView).updateAudience(true, details);
      } else if (this.roomView.seatsView instanceof AudioSeatsSmallDark) {
         ((AudioSeatsSmallDark)this.roomView.seatsView).updateAudience(true, details);
      } else if (this.roomView.seatsView instanceof AudioSeatsSmallDarkNine) {
         ((AudioSeatsSmallDarkNine)this.roomView.seatsView).updateAudienceSection(true, details);
      } else if (this.roomView.seatsView instanceof AudioSeatsCpSmallDark) {
         ((AudioSeatsCpSmallDark)this.roomView.seatsView).updateAudience(true, details);
      } else if (this.roomView.seatsView instanceof AudioSeatsFamilyPk) {
         ((AudioSeatsFamilyPk)this.roomView.seatsView).showAudience(true, details);
      } else if (this.roomView.seatsView instanceof AudioSeatsKtv) {
         ((SmallDarkRoomTitleBar)this.roomView.titleBar).showAudienceMembers(true, details);
      }

   }

   /**
    * An empty message is ignored. An empty target logs it for everyone; otherwise it is logged
    * when the target string contains the current accid, so the field may carry more than one id.
    */
   @Override
   public void onBroadcastMessage(JSONObject data) {
      super.onBroadcastMessage(data);
      String message = data.optString("message");
      if (!StringUtils.isEmpty(message)) {
         String targetAccid = data.optString("targetAccid");
         if (StringUtils.isEmpty(targetAccid)) {
            LogUtil.logMessage(message);
         } else if (targetAccid.contains(UserSession.getAccid())) {
            LogUtil.logMessage(message);
         }
      }

   }

   /**
    * A notification that arrives while the voice-check dialog is showing is dropped, not queued.
    */
   @Override
   public void onRoomNotification(JSONObject data) {
      super.onRoomNotification(data);
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         if (this.roomView.voiceCheckDialog == null || !this.roomView.voiceCheckDialog.isShowing()) {
            RoomPopupManager.getInstance().showNotification(data);
         }
      }
   }

   /**
    * Without cached LiveInfo nothing happens, not even popup dismissal. A missing subLiveType
    * becomes 0 through optInt. Seats are replaced only when liveMikes is present, and non-object
    * entries reach Seat.parser as null.
    */
   @Override
   public void onRoomInfoUpdated(JSONObject data) {
      super.onRoomInfoUpdated(data);
      LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
      if (liveInfo != null) {
         RoomPopupManager.getInstance().dismissAll();
         liveInfo.setSubLiveType(data.optInt("subLiveType"));
         JSONArray mikes = data.optJSONArray("liveMikes");
         if (mikes != null) {
            CopyOnWriteArrayList<Seat> seats = new CopyOnWriteArrayList<>();

            for(int i = 0; i < mikes.length(); ++i) {
               seats.add(Seat.parser(mikes.optJSONObject(i)));
            }

            liveInfo.setLiveMikes(seats);
         }

         // Song info, status and ordered count are reset on every room info update, whether or not
         // the data mentions songs.
         liveInfo.setSongInfo((KtvSongInfo)null);
         liveInfo.setSongStatus(0);
         liveInfo.setSongOrderedCount(0);
         if (this.roomView.seatsView instanceof AudioSeatsKtv) {
            ((AudioSeatsKtv)this.roomView.seatsView).dismissTuningDialog();
         }

         // The info is put back before the room type and widgets refresh, so those calls read the
         // updated type, seats and song state.
         LiveRoomManager.getInstance().putLiveInfo(this.roomView.roomId, liveInfo);
         LyricSettings.getInstance().updateLiveInfo(liveInfo);
         this.roomView.applyRoomType(LiveTypeUtil.getRoomType(liveInfo.getLiveType(), liveInfo.getSubLiveType()));
         this.roomView.makeMoneyView.setData(liveInfo);
         this.roomView.refreshGameStatus();
         AudioRoomView.refreshRoomInfo(this.roomView, this.roomView.roomId);
         this.roomView.refreshOrderSongButton();
      }

   }

   /**
    * The title bar is updated even without cached LiveInfo. A missing name becomes an empty string
    * through optString.
    */
   @Override
   public void onRoomNameChanged(JSONObject data) {
      super.onRoomNameChanged(data);
      String name = data.optString("name");
      String boyRoomName = data.optString("boyRoomName");
      String backgroundImg = data.optString("backgroundImg");
      this.roomView.titleBar.updateTitle(name, boyRoomName);
      LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
      if (liveInfo != null) {
         liveInfo.setName(name);
         liveInfo.setBoyRoomName(boyRoomName);
         // The background and decorations change only when a non-empty image differs from the
         // current one. Decoration info alone does nothing unless the image changed.
         if (!StringUtils.isEmpty(backgroundImg) && !TextUtils.equals(backgroundImg, liveInfo.getRoomBg())) {
            liveInfo.setRoomBg(backgroundImg);
            JSONObject decorationInfo = data.optJSONObject("backGroundDecorationInfo");
            if (decorationInfo != null) {
               this.roomView.applyDecoration(liveInfo, decorationInfo.optString("decoration001"), decorationInfo.optString("decoration002"), decorationInfo.optString("decoration003"));
            }

            this.roomView.refreshRoomBackground();
         }
      }

   }

   /**
    * Only the targeted user acts, and only after a 2000 ms delay on the view's handler. The posted
    * task gets the original data.
    */
   @Override
   public void onDelayedTargetNotice(JSONObject data) {
      if (TextUtils.equals(UserSession.getAccid(), data.optString("targetAccid"))) {
         this.roomView.postDelayed(new AudioRoomView$28$3(this, data), 2000L);
      }

   }

   /**
    * The tip is passed straight to AudioRoomView without any activity check.
    */
   @Override
   public void onRoomTipReceived(String tip) {
      AudioRoomView.showRoomTip(this.roomView, tip);
   }

   /**
    * Only the invited user builds a layer. Any previous layer is removed from the gift panel and
    * cleared first, so at most one CP layer is attached through this field.
    */
   @Override
   public void onCpInvite(JSONObject data) {
      if (TextUtils.equals(data.optString("accid"), UserSession.getAccid())) {
         if (this.roomView.cpLayer != null) {
            this.roomView.giftPanel.removeCpLayer(this.roomView.cpLayer);
            this.roomView.cpLayer = null;
         }

         this.roomView.cpLayer = new CpLayer(this.roomView.getContext());
         this.roomView.cpLayer.bind(this.roomView.enterSource, data);
         this.roomView.cpLayer.setOnCpLayerStateListener(new AudioRoomView$28$4(this));
         this.roomView.giftPanel.addCpLayer(this.roomView.cpLayer);
      }

   }

   /**
    * Only the user whose accid matches the target gets the dialog. It is created lazily, a showing
    * instance is dismissed, and then it is rebound with the new data.
    */
   @Override
   public void onUserCardRequested(JSONObject data) {
      super.onUserCardRequested(data);
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         JSONObject targetUserInfo = data.optJSONObject("targetUserInfo");
         if (targetUserInfo != null) {
            String targetAccid = targetUserInfo.optString("accid");
            if (TextUtils.equals(UserSession.getAccid(), targetAccid)) {
               if (this.roomView.confirmDialog == null) {
                  this.roomView.confirmDialog = ConfirmDialog.Builder.create(this.roomView.getContext());
               } else if (this.roomView.confirmDialog.isShowing()) {
                  this.roomView.confirmDialog.dismiss();
               }

               this.roomView.confirmDialog.bindData(data, new AudioRoomView$28$5(this));
            }
         }
      }
   }

   /**
    * Live mode ends the live session; otherwise the view leaves the room.
    */
   @Override
   public void onRoomPlayStarted(JSONObject data) {
      super.onRoomPlayStarted(data);
      if (LiveRoomManager.getInstance().isLiveActive()) {
         LiveRoomManager.getInstance().endLive();
      } else {
         this.roomView.leaveRoom();
      }

   }

   /**
    * The state string is handled entirely by AudioRoomView.
    */
   @Override
   public void onRoomStateUpdated(String state) {
      AudioRoomView.handleRoomState(this.roomView, state);
   }

   /**
    * This only acts in the family PK layout. publicRoom "1" means public, and any other or missing
    * value means not public. Role "40", room managers and the owner only see the optional toast;
    * everyone else gets a non-cancelable notice dialog.
    */
   @Override
   public void onPublicRoomChanged(JSONObject data) {
      if (this.roomView.seatsView instanceof AudioSeatsFamilyPk) {
         LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
         if (liveInfo == null) {
            return;
         }

         liveInfo.setPublicRoom(TextUtils.equals(data.optString("publicRoom"), "1"));
         boolean isRole40 = TextUtils.equals("40", liveInfo.getRole());
         boolean isManager = LiveRoomManager.getInstance().isRoomManager(this.roomView.roomId, UserSession.getAccid());
         boolean isOwner = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid());
         if (isRole40 || isManager || isOwner) {
            String toast = data.optString("publicRoomToast");
            if (!TextUtils.isEmpty(toast)) {
               LogUtil.logMessage(toast);
            }
         } else {
            CommonDialogBuilder.create(this.roomView.getContext()).setCancelable(false).setTitle("提示").setMessage("该房间已锁房，当前未公开").setPositiveText("我知道了").setPositiveListener(new AudioRoomView$28$6(this)).show();
         }
      }

   }

   /**
    * An enterTimeSec of zero or less means no entry time is known, so every message passes.
    * Otherwise older messages are dropped: with 1700, msgTime 1699 is skipped and 1700 is handled.
    * Both values are compared directly, so they must share a unit.
    */
   @Override
   public void onFamilyPkScoreUpdated(long msgTime, JSONObject data) {
      if (this.roomView.enterTimeSec <= 0L || msgTime >= this.roomView.enterTimeSec) {
         if (this.roomView.seatsView instanceof AudioSeatsFamilyPk) {
            ((AudioSeatsFamilyPk)this.roomView.seatsView).handlePkStatusMessage(data);
            this.roomView.refreshPkButton();
         }

      }
   }

   /**
    * The entry-time filter matches the score handler, but the PK button is not refreshed here.
    */
   @Override
   public void onFamilyPkStatusChanged(long msgTime, JSONObject data) {
      if (this.roomView.enterTimeSec <= 0L || msgTime >= this.roomView.enterTimeSec) {
         if (this.roomView.seatsView instanceof AudioSeatsFamilyPk) {
            ((AudioSeatsFamilyPk)this.roomView.seatsView).updatePkRankInfo(data);
         }

      }
   }

   /**
    * The series face is shown only while the activity exists.
    */
   @Override
   public void onSeriesFaceReceived(String accid, SeriesFace face, ExpressionListener listener) {
      super.onSeriesFaceReceived(accid, face, listener);
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         AudioRoomView.showSeriesFace(this.roomView, accid, face, listener);
      }
   }

   /**
    * The invite dialog appears only if the activity exists, the message is not older than entry,
    * no game is active, and the manager allows inviting. It reuses the seatDialog field and
    * dismisses any showing dialog first.
    */
   @Override
   public void onGameInviteReceived(long msgTime, String inviterAccid, String inviterName, String inviterAvatar, String gameName, String gameId, int gameMode, String gameUrl, String gameParams) {
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         if (this.roomView.enterTimeSec <= 0L || msgTime >= this.roomView.enterTimeSec) {
            if (!this.roomView.gameH5View.isGameActive()) {
               if (LiveRoomManager.getInstance().canInviteToGame(this.roomView.roomId)) {
                  if (this.roomView.seatDialog != null && this.roomView.seatDialog.isShowing()) {
                     this.roomView.seatDialog.dismiss();
                  }

                  this.roomView.seatDialog = GameInviteDialog.create(this.roomView.getContext(), this.roomView.roomId, inviterAccid, inviterName, gameParams, inviterAvatar, gameName, gameMode, gameUrl);
                  // gameId reaches only the listener, not the dialog itself.
                  this.roomView.seatDialog.setInviteListener(new AudioRoomView$28$7(this, gameUrl, gameParams, gameId));
                  this.roomView.seatDialog.show();
               }
            }
         }
      }
   }

   /**
    * A null gameInfo clears the status view and sends -1 to the game view.
    */
   @Override
   public void onGameInfoUpdated(long msgTime, RoomGameInfo gameInfo) {
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         if (this.roomView.enterTimeSec <= 0L || msgTime >= this.roomView.enterTimeSec) {
            this.roomView.gameStatusView.setGameInfo(gameInfo);
            this.roomView.gameH5View.setGameStatus(gameInfo != null ? gameInfo.getStatus() : -1);
         }
      }
   }

   /**
    * The entrance animation plays only while the activity exists.
    */
   @Override
   public void onAudienceUpdated(AudienceUser user) {
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         this.roomView.nobleEnterAnim.show(user);
      }

   }

   /**
    * This only acts in the KTV layout. Missing LiveInfo, data or ktvInfoVo shows the empty state
    * instead. Voice playback starts only when the playing song belongs to the current user; every
    * other case, including empty data, stops it.
    */
   @Override
   public void onKtvInfoUpdated(JSONObject data) {
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         if (this.roomView.seatsView instanceof AudioSeatsKtv) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
            boolean hasKtvInfo = true;
            boolean isMySong = false;
            JSONObject ktvInfo;
            if (liveInfo != null && data != null && (ktvInfo = data.optJSONObject("ktvInfoVo")) != null) {
               liveInfo.setSongStatus(ktvInfo.optInt("status"));
               liveInfo.setSongOrderedCount(ktvInfo.optInt("orderSongCount"));
               JSONObject playSong = ktvInfo.optJSONObject("playSongVo");
               // Voice is reset before the playing song is parsed, so a song change never
               // continues earlier voice state.
               DebugLogger.getInstance().resetVoice();
               if (playSong != null) {
                  KtvSongInfo songInfo = KtvSongInfo.parse(playSong);
                  liveInfo.setSongInfo(songInfo);
                  if (TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                     LyricSettings.getInstance().applySong(liveInfo);
                     isMySong = true;
                  }
               } else {
                  liveInfo.setSongInfo((KtvSongInfo)null);
               }

               ((AudioSeatsKtv)this.roomView.seatsView).refreshSongState();
            } else {
               hasKtvInfo = false;
            }

            if (!hasKtvInfo) {
               ((AudioSeatsKtv)this.roomView.seatsView).showEmptyState();
            }

            if (isMySong) {
               DebugLogger.getInstance().startVoice(this.roomView.roomId);
            } else {
               DebugLogger.getInstance().stopVoice();
            }

         }
      }
   }

   /**
    * The count is stored in LiveInfo, pushed to the KTV seats view, and posted on the app event
    * bus as event 117. Missing count becomes 0.
    */
   @Override
   public void onKtvOrderCountUpdated(JSONObject data) {
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         if (this.roomView.seatsView instanceof AudioSeatsKtv) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
            if (liveInfo != null && data != null) {
               liveInfo.setSongOrderedCount(data.optInt("orderSongCount"));
               ((AudioSeatsKtv)this.roomView.seatsView).setSongOrderedCount(liveInfo.getSongOrderedCount());
               AppEventBus.getInstance().post(117, data.optInt("orderSongCount"));
            }

         }
      }
   }

   /**
    * Voice resumes only when status is 1 and the current song belongs to the current user; any
    * other status pauses it. Event 119 is posted with the status for every user.
    */
   @Override
   public void onKtvSongStatusUpdated(JSONObject data) {
      if (!ActivityUtils.isActivityDestroyed(this.roomView.activity)) {
         if (this.roomView.seatsView instanceof AudioSeatsKtv) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
            if (liveInfo != null && data != null) {
               liveInfo.setSongStatus(data.optInt("status"));
               if (liveInfo.getSongInfo() != null && TextUtils.equals(liveInfo.getSongInfo().getAccid(), UserSession.getAccid())) {
                  if (liveInfo.getSongStatus() == 1) {
                     DebugLogger.getInstance().resumeVoice();
                  } else {
                     DebugLogger.getInstance().pauseVoice();
                  }
               }

               AppEventBus.getInstance().post(119, liveInfo.getSongStatus());
            }

         }
      }
   }

   /**
    * Missing times become 0 through optLong. The countdown starts in the family PK layout even
    * when no LiveInfo is cached to store the values.
    */
   @Override
   public void onCountDownUpdated(long msgTime, JSONObject data) {
      if (this.roomView.enterTimeSec <= 0L || msgTime >= this.roomView.enterTimeSec) {
         long totalTime = data.optLong("totalTime");
         long remainTime = data.optLong("remainTime");
         String type = data.optString("type");
         LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.roomView.roomId);
         if (liveInfo != null) {
            liveInfo.setTotalTime(totalTime);
            liveInfo.setRemainTime(remainTime);
            liveInfo.setHadCountDown(type);
         }

         if (this.roomView.seatsView instanceof AudioSeatsFamilyPk) {
            ((AudioSeatsFamilyPk)this.roomView.seatsView).startCountdown(remainTime, type);
         }

      }
   }

   /**
    * A loaded game is paused, not exited, and its status info is cleared. Without a loaded game
    * the message changes nothing.
    */
   @Override
   public void onGameEnded(long msgTime, JSONObject data) {
      if (this.roomView.enterTimeSec <= 0L || msgTime >= this.roomView.enterTimeSec) {
         if (this.roomView.gameH5View.isGameLoaded()) {
            this.roomView.gameStatusView.setGameInfo((RoomGameInfo)null);
            this.roomView.gameH5View.pauseGame();
         }

      }
   }
}
