/*
 * Keeps a live room running in a floating mini window and keeps its state in step with server and
 * audio events while it floats. show() gives FloatWindowManager a mini bean and a listener:
 * tapping reopens the room through AudioRoomActivity, and closing goes through confirmExitRoom,
 * which asks first only when the user is on the mic. show() then marks the room as floating with
 * the mic enabled and calls registerCallbacks, whose KTV and chat listeners look up the current
 * room in LiveRoomManager on every event. They update that room, the lyric state, the client role
 * and the RTC token. The micStartTime and confirmed fields carry state between these callbacks on
 * the shared singleton.
 */
package elvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sollavo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.sollavo.busniess.chatroom.floatwindow.MiniChatRoomBean;
import com.sollavo.busniess.chatroom.floatwindow.WoWoMiniChatRoomView;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ChatRoomFloatManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ChatRoomFloatManager instance;
    /**
     * Wall-clock millis at which the current user went on the mic (status 1 in onListLoaded). It
     * is read when they leave the mic (status 2) to report whole seconds on the mic.
     */
    private long micStartTime;
    /**
     * Set by the dialog's cancel listener so that the dismiss that follows skips its close log.
     * The dismiss listener then resets it for the next dialog.
     */
    private boolean confirmed;

    /**
     * The unlocked first check keeps later calls from taking the lock. The second check inside the
     * lock stops two racing threads from both creating an instance.
     */
    public static ChatRoomFloatManager getInstance() {
        if (instance == null) {
            synchronized (ChatRoomFloatManager.class) {
                if (instance == null) {
                    instance = new ChatRoomFloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null room is a no-op. Otherwise the room's cover and id go into the mini window, and
     * listeners are registered only after the window is shown.
     */
    public void show(LiveRoomInfo room) {
        if (room == null) return;
        MiniChatRoomBean mini = new MiniChatRoomBean();
        mini.setCover(room.getCover());
        mini.setRoomId(room.getId());
        // Computed once and captured, so the show, click and close events of this window all log
        // the same id.
        boolean isChatRoom = LiveRoomManager.getInstance().isLiveType3(room.getId());
        ActivityLogger2.logShow(isChatRoom ? "100000368" : "100000299");
        FloatWindowManager.getInstance().show(mini, new WoWoMiniChatRoomView.Listener() {
            @Override
            public void onRoomClick(Context ctx, MiniChatRoomBean info) {
                ActivityLogger2.logClick(isChatRoom ? "100000368" : "100000299");
                // Floating is cleared before the room screen is launched again from the mini
                // window.
                LiveRoomManager.getInstance().setFloating(false);
                RoomEnterParams params = new RoomEnterParams();
                params.setId(info.getRoomId());
                // The entry source stored in LiveRoomManager is reused, so reopening from the
                // window keeps the source the user first entered with.
                params.setEnterSource(LiveRoomManager.getInstance().getEntrySource());
                AudioRoomActivity.launchRoomByInfo(ctx, params);
            }

            @Override
            public void onCloseClick(MiniChatRoomBean info) {
                ActivityLogger2.logClose(isChatRoom ? "100000368" : "100000299");
                // Closing the window does not leave the room directly; confirmExitRoom decides
                // whether to ask first.
                confirmExitRoom(info.getRoomId());
            }
        });
        // These flags and the callbacks are set after FloatWindowManager.show has been called.
        LiveRoomManager.getInstance().setMicEnabled(true);
        LiveRoomManager.getInstance().setFloating(true);
        registerCallbacks();
    }

    private void confirmExitRoom(String roomId) {
        Activity activity = ActivityStack.getTopActivity();
        // When no activity can host the dialog, or the user is not on the mic in this room, the
        // room is left without asking.
        if (activity == null || !LiveRoomManager.getInstance().isOnMike(roomId)) {
            LiveRoomManager.getInstance().leaveRoom();
            return;
        }

        DialogFactory.createBuilder(activity)
                .title("提示")
                .contentText("当前正在麦上，是否要退出房间？")
                .confirmText("确定")
                .confirmColor(-7703049)
                .cancelText("取消")
                .cancelColor(-4276546)
                .cancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog, View v) {
                        // Set before dismiss() because dismissing runs the dismiss listener, which
                        // must see the flag to skip its close log.
                        confirmed = true;
                        ActivityLogger2.logClick(LiveRoomManager.getInstance().isLiveType3(roomId) ?
                                "100000369" : "100000300");
                        // The room is left before the dialog is dismissed.
                        LiveRoomManager.getInstance().leaveRoom();
                        dialog.dismiss();
                    }
                })
                .confirmListener(new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View v) {
                        // This listener only dismisses the dialog; the flag stays false, so the
                        // dismiss listener logs a close.
                        dialog.dismiss();
                    }
                })
                .dismissListener(new CommonDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Only dismissals that did not come through the cancel listener log the
                        // close event.
                        if (!confirmed) {
                            ActivityLogger2.logClose(LiveRoomManager.getInstance().isLiveType3(roomId) ?
                                    "100000369" : "100000300");
                        }
                        confirmed = false;
                    }
                })
                .build();

        // Logged after build(), which shows the dialog, so the show event is recorded once the dialog has been asked to
        // appear.
        ActivityLogger2.logShow(LiveRoomManager.getInstance().isLiveType3(roomId) ?
                "100000369" : "100000300");
    }

    /**
     * Registers two listeners. The KTV listener is installed through setListener; the chat
     * listener is added through registerChatListener.
     */
    private void registerCallbacks() {
        KtvManager.getInstance().setListener(new KtvListener() {
            // Sender uid last logged while lyrics were updating. It starts at 0 and suppresses
            // repeated logs for the same sender.
            private int lastUid;

            @Override
            public void onStatusChanged(int status, int progress) {
                KtvManager.getInstance().playAudioStream(status);
            }

            @Override
            public void onStreamMessage(int uid, int streamId, JSONObject data) {
                // While LyricManager is updating (set in onKtvInfoReceived when the current user's
                // own song starts), incoming stream positions are ignored. The sender uid is only
                // logged, once per change of sender.
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                if (LyricManager.getInstance().isUpdating()) {
                    if (lastUid != uid) {
                        lastUid = uid;
                        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                        String currentrAccid = "";
                        if (room != null && room.getSongInfo() != null) {
                            currentrAccid = room.getSongInfo().getAccid();
                        }
                        LyricManager.getInstance().logEvent("发送流的uid:" + uid + "  currentrAccid:" + currentrAccid);
                    }
                    return;
                }
                // Otherwise the position is applied only when the stream's songId matches the
                // room's current song. optLong gives 0 when "millisecond" is absent.
                if (data != null) {
                    LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                    if (room != null && room.getSongInfo() != null) {
                        SongInfo song = room.getSongInfo();
                        if (!TextUtils.equals(song.getSongId(),
                                data.optString("songId"))) return;
                        long ts = data.optLong("millisecond");
                        song.setCurrentTimeMillis(ts);
                    }
                }
            }

            @Override
            public void onSoundModeChanged(int soundMode) {
                // The mode is stored in the static setting before the event is posted, so
                // receivers read the new value.
                KtvVoiceSettings.soundMode = soundMode;
                EventBus.getInstance().post(64);
            }

            @Override
            public void onPlayState(int state) {
                // For state 3 the room type is set through RoomApi and lyrics are cleared right
                // away, not in the callback, so clearing happens whether or not the request
                // succeeds. A failure only shows a toast and a lyric log.
                if (state == 3) {
                    String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                    if (roomId != null) {
                        RoomApi.setRoomType(roomId,"2", new ResultCallback2<Boolean>() {
                            @Override
                            public void onError(int code, String msg) {
                                ToastUtils.show("自动切歌失败!");
                                LyricManager.getInstance().logEvent("roomId:" + roomId + "  errorMsg:" + msg);
                            }

                            @Override
                            public void onSuccess(Boolean bo) {
                            }
                        });
                    }
                    LyricManager.getInstance().clearAll();
                } else if(state == 2){
                    // Only state 1 turns playback on; state 2 and every other state turn it off.
                    LyricManager.getInstance().setPlayback(false);
                } else if(state == 1){
                    LyricManager.getInstance().setPlayback(true);
                } else {
                    LyricManager.getInstance().setPlayback(false);
                }
            }

            @Override
            public void onPlayPosition(long position) {
                // Only when the current user is the song's singer is the position stored on the
                // song and reported. An empty room id, a missing room or song, or another singer
                // all fall through to clearAll.
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                if (!TextUtils.isEmpty(roomId)) {
                    LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                    if (room != null) {
                        SongInfo song = room.getSongInfo();
                        if (song != null && TextUtils.equals(song.getAccid(), AppParams.getAccid())) {
                            song.setCurrentTimeMillis(position);
                            LyricManager.getInstance().reportProgress(LiveRoomManager.getInstance().getRoom(roomId), position);
                            return;
                        }
                    }
                }
                LyricManager.getInstance().clearAll();
            }
        });
        LiveRoomManager.getInstance().registerChatListener(new ChannelListener() {
            @Override
            public void onResultReceived(MessageInfo message) {
                // Each override calls super first, so the base ChannelListener handling still runs
                // before the room-specific steps.
                super.onResultReceived(message);
                LiveRoomManager.getInstance().addRecentMessage(message);
            }

            @Override
            public void onPairClosed(String accid, String modId) {
                super.onPairClosed(accid, modId);
                // A pair close and an alert both leave the room.
                LiveRoomManager.getInstance().leaveRoom();
            }

            @Override
            public void onJsonReceived(JSONObject json) {
                super.onJsonReceived(json);
                toastForTarget(json);
            }

            @Override
            public void onAlertReceived(JSONObject data) {
                super.onAlertReceived(data);
                LiveRoomManager.getInstance().leaveRoom();
            }

            @Override
            public void onListLoaded(CopyOnWriteArrayList<SeatInfo> list, int micStatus, String accid) {
                // The seat list is written into the cached room and stored back under the same id
                // before the status is handled. A missing room stops here with nothing stored.
                super.onListLoaded(list, micStatus, accid);
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                if (room == null) {
                    return;
                }
                room.setLiveMikes(list);
                LiveRoomManager.getInstance().putRoom(roomId, room);
                String source = LiveRoomManager.getInstance().getSource();
                switch (micStatus) {
                    // Status 1 with the current user's accid records the start time, sets client
                    // role 1 and stores the time in LiveRoomManager. The push update runs for any
                    // accid.
                    case 1: {
                        if (TextUtils.equals(AppParams.getAccid(), accid)) {
                            micStartTime = System.currentTimeMillis();
                            KtvManager.getInstance().setClientRole(1);
                            LiveRoomManager.getInstance().setMikeStartTime(micStartTime);
                        }
                        PushManager2.getInstance().onRoomUpdate(roomId);
                        break;
                    }
                    // Status 2 for the current user switches to client role 2 and reports whole
                    // seconds on the mic. For example, a start at 1,000,000 ms and a report at
                    // 1,090,500 ms gives 90,500 / 1000 = 90. The stored start time is then reset
                    // to 0.
                    case 2: {
                        if (TextUtils.equals(AppParams.getAccid(), accid)) {
                            KtvManager.getInstance().setClientRole(2);
                            LiveStatsReporter.report(LiveRoomManager.getInstance().getEntrySource(),
                                    4, (System.currentTimeMillis() - micStartTime) / 1000L, roomId, source);
                            LiveRoomManager.getInstance().setMikeStartTime(0L);
                        }
                        PushManager2.getInstance().onRoomUpdate(roomId);
                        break;
                    }
                    // Status 3 sends the push update only when the event concerns the current
                    // user.
                    case 3: {
                        if (TextUtils.equals(AppParams.getAccid(), accid)) {
                            PushManager2.getInstance().onRoomUpdate(roomId);
                        }
                        break;
                    }
                    // Status 7 applies only to the current user in a type-7 scene. A seat with
                    // speaking closed forces in-ear monitoring off; otherwise it follows the saved
                    // ear-sound setting. Other statuses only store the seat list.
                    case 7: {
                        if (TextUtils.equals(AppParams.getAccid(), accid) && LiveRoomManager.getInstance().isSceneType7(roomId)) {
                            SeatInfo mike = LiveRoomManager.getInstance().getSelfMike(roomId);
                            if (mike != null) {
                                if (mike.isCloseSpeak()) {
                                    LyricManager.getInstance().setInEarMonitoring(false);
                                } else {
                                    LyricManager.getInstance().setInEarMonitoring(KtvVoiceSettings.isEarSound());
                                }
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onRtcTypeReceived(final String rtcType) {
                // The token request runs asynchronously; see fetchRtcToken.
                fetchRtcToken(rtcType);
            }

            @Override
            public void onSessionJsonReceived(JSONObject data) {
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                if (room == null) {
                    return;
                }
                // A session update first dismisses any pending invite dialog, then stores the sub
                // live type before audio setup reads the room.
                UpMikeInviteManager.getInstance().dismissDialog();
                room.setSubLiveType(data.optInt("subLiveType"));
                KtvManager.getInstance().setupAudioIfNotGame(room);
            }

            @Override
            public void onCloseReceived(JSONObject data) {
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                if (!(LiveRoomManager.getInstance().getRoom(roomId) != null)) return;

                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                if (room == null) return;

                // Only the exact string "1" marks the room as public; any other value, including a
                // missing key, gives false.
                room.setPublicRoom(TextUtils.equals(data.optString("publicRoom"), "1"));
                // A role of "40" is treated as the owner. The owner, the compere and the user on
                // the mic stay in the room and see only the toast.
                boolean isRoomOwner = TextUtils.equals("40", room.getRole());
                boolean isAdmin = LiveRoomManager.getInstance().isCompereSeat(roomId, AppParams.getAccid());
                boolean isCurrentMikeUser = TextUtils.equals(AppParams.getAccid(), room.getAccid());
                if (isRoomOwner || isAdmin || isCurrentMikeUser) {
                    String toast = data.optString("publicRoomToast");
                    if (!TextUtils.isEmpty(toast)) {
                        ToastUtils.show(toast);
                    }
                } else {
                    // Any other user gets a non-cancelable dialog and leaves the room only when
                    // confirming it.
                    DialogFactory.createSimpleBuilder(ActivityStack.getTopActivity())
                            .setCancelable(false)
                            .setTitle("提示")
                            .setContent("该房间已锁房，当前未公开")
                            .setConfirmText("我知道了")
                            .setOnConfirmListener(new CommonDialog2.OnConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    LiveRoomManager.getInstance().leaveRoom();
                                }
                            })
                            .create();
                }
            }

            @Override
            public void onKtvInfoReceived(JSONObject data) {
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                // Lyric updating starts only when the playing song belongs to the current user. A
                // missing room, data, ktvInfoVo or song, or another singer's song, resets lyric
                // options instead.
                boolean shouldStartLyric = false;
                if (room != null && data != null) {
                    JSONObject ktvInfo = data.optJSONObject("ktvInfoVo");
                    if (ktvInfo != null) {
                        room.setSongStatus(ktvInfo.optInt("status"));
                        room.setSongOrderedCount(ktvInfo.optInt("orderSongCount"));
                        JSONObject song = ktvInfo.optJSONObject("playSongVo");
                        // Lyrics are cleared before the new song is parsed, so nothing of the
                        // previous song remains. When no song is playing, the room's song is set
                        // to null.
                        LyricManager.getInstance().clearAll();
                        if (song != null) {
                            SongInfo info = SongInfo.parse(song);
                            room.setSongInfo(info);
                            if (TextUtils.equals(info.getAccid(), AppParams.getAccid())) {
                                KtvManager.getInstance().startSong(room);
                                shouldStartLyric = true;
                            }
                        } else {
                            room.setSongInfo(null);
                        }
                    }
                }
                if (shouldStartLyric) {
                    LyricManager.getInstance().setUpdating(true);
                } else {
                    LyricManager.getInstance().resetOptions();
                }
            }

            @Override
            public void onConfigReceived(JSONObject data) {
                String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                if (room == null || data == null) return;
                // A missing room or payload is ignored. Otherwise the status is applied through
                // the same rules as applySongStatus.
                applySongStatus(room, data.optInt("status"));
            }
        });
    }

    /**
     * Needs a current room with a cached LiveRoomInfo. An empty id or a missing room returns
     * without a request.
     */
    private void fetchRtcToken(String rtcType) {
        String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
        if (room == null) return;

        RoomApi.getRtcToken(room.getChannelId(), rtcType, new Consumer<String>() {
            @Override
            public void accept(String token) {
                // An empty token is dropped. The room is looked up again by the captured id, so a
                // room that left the cache during the request gets no token and no join.
                if (!TextUtils.isEmpty(token)) {
                    LiveRoomInfo current = LiveRoomManager.getInstance().getRoom(roomId);
                    if (current != null) {
                        current.setRtcToken(token);
                        current.setRtcType(rtcType);
                        // The token and type are stored on the room before joinRoom, so joining
                        // sees both.
                        KtvManager.getInstance().joinRoom(roomId, rtcType);
                    }
                }
            }
        });
    }

    /** A room line's message shows as a toast to everyone, or only to the users its targetAccid names. */
    public static void toastForTarget(JSONObject json) {
        // An empty or null message shows nothing. The target check is a substring test, so a
        // target list such as "12,34" also matches accid "34".
        String message = json.optString("message");
        if (!StringHelper.isEmptyOrNull(message)) {
            String targetAccid = json.optString("targetAccid");
            if (StringHelper.isEmptyOrNull(targetAccid)) {
                ToastUtils.show(message);
            } else {
                if (targetAccid.contains(AppParams.getAccid())) {
                    ToastUtils.show(message);
                }
            }
        }
    }

    /** Keeps a KTV room's song status (sub type 210); the singer's own song follows it. */
    public static void applySongStatus(LiveRoomInfo room, int status) {
        // The status is stored in every case. It drives the song only when the current user is the
        // singer: status 1 resumes, and any other value stops all lyric playback.
        room.setSongStatus(status);
        if (room.getSongInfo() != null && TextUtils.equals(room.getSongInfo().getAccid(), AppParams.getAccid())) {
            if (room.getSongStatus() == 1) {
                LyricManager.getInstance().resumeCurrentSong();
            } else {
                LyricManager.getInstance().stopAll();
            }
        }
    }
}
