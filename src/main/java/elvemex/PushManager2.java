/*
 * Runs two per-minute reporting timers while the current user sits on a seat in a live room: one
 * for the user's own seat time and one for time shared on seat with the opposite user. Each timer
 * is a main-looper Handler whose pending message 0 doubles as the running flag. When a timer
 * fires, it reports a full 60 seconds and reschedules itself. start arms the timers, and
 * onRoomUpdate and stop cancel them and report the partial time since the last report. Both report
 * methods read the shared roomId field, so it is cleared only after stop's final reports.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报回报管理
 */
public class PushManager2 {

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static PushManager2 instance;

    /**
     * Elapsed-realtime marks of the last room and cp reports, used to compute partial durations.
     */
    private long roomReportTime;
    private long cpReportTime;
    private String roomId = "";
    private String cpAccid;

    /**
     * Each message triggers a full-minute report, which schedules the next message, so the cycle
     * repeats every 60 seconds.
     */
    private Handler roomHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reportRoom(true);
        }
    };

    private Handler cpHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reportCp(true);
        }
    };

    private PushManager2() {

    }

    public static synchronized PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    /**
     * 进入房间后开始每分钟定时上报
     */
    public void start(String roomId) {
        this.roomId = roomId;
        SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, AppParams.getCurrentAccid());
        if (mike != null) {
            // Only a seated user gets the room timer; a pending message means it is already
            // running, so a repeated start neither resets the mark nor restarts the minute.
            if (!roomHandler.hasMessages(0)) {
                roomReportTime = SystemClock.elapsedRealtime();
                roomHandler.removeCallbacksAndMessages(null);
                roomHandler.sendEmptyMessageDelayed(0, 60000);
            }
        }
        // When the account's sex value is "1", cp tracking is skipped entirely and any cp timer is
        // left as it was.
        if (TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getSex())) {
            return;
        }
        // The cp timer needs both the user and the opposite user seated in this room; the cp accid
        // is captured only when the timer is newly armed.
        if (mike != null && mike.getOppositeUser() != null) {
            SeatInfo cpItem = LiveRoomManager.getInstance().getMike(roomId, mike.getOppositeUser().getAccid());
            if (cpItem != null) {
                if (!cpHandler.hasMessages(0)) {
                    cpAccid = mike.getOppositeUser().getAccid();
                    cpReportTime = SystemClock.elapsedRealtime();
                    cpHandler.removeCallbacksAndMessages(null);
                    cpHandler.sendEmptyMessageDelayed(0, 60000);
                }
            }
        } else {
            // Without an opposite user the cp timer is cancelled and no partial report is sent.
            cpHandler.removeCallbacksAndMessages(null);
        }
    }

    public void stop() {
        // Partial reports run before roomId is cleared, because reportRoom and reportCp look up
        // the room by that field.
        if (roomHandler.hasMessages(0)) {
            roomHandler.removeCallbacksAndMessages(null);
            reportRoom(false);
        }
        if (cpHandler.hasMessages(0)) {
            cpHandler.removeCallbacksAndMessages(null);
            reportCp(false);
        }
        roomId = "";
        cpAccid = "";
    }


    public void onRoomUpdate(String roomId) {
        // Seats are looked up in the given room, while the partial reports below use the roomId
        // field set by start.
        SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, AppParams.getCurrentAccid());
        // Leaving the seat stops the room timer and reports the seconds accrued since the last
        // report.
        if (mike == null) {
            if (roomHandler.hasMessages(0)) {
                roomHandler.removeCallbacksAndMessages(null);
                reportRoom(false);
            }
        }
        if (TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getSex())) {
            return;
        }
        if (mike != null && mike.getOppositeUser() != null) {
            if (mike.getOppositeUser() != null) {
                SeatInfo cpItem = LiveRoomManager.getInstance().getMike(roomId, mike.getOppositeUser().getAccid());
                if (cpItem == null) {
                    if (cpHandler.hasMessages(0)) {
                        cpHandler.removeCallbacksAndMessages(null);
                        reportCp(false);
                    }
                }
            }
        } else {
            if (cpHandler.hasMessages(0)) {
                cpHandler.removeCallbacksAndMessages(null);
                reportCp(false);
            }
        }
    }

    private void reportRoom(boolean isFull) {
        // With no room found nothing is sent, and a full report does not reschedule, so the timer
        // stops.
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
        if (room == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("group_id", room.getChannelId());
        map.put("room_id", room.getId());
        if (isFull) {
            map.put("duration", "60");
        } else {
            // A partial duration is whole seconds since the last mark, e.g. 95400 ms elapsed gives
            // "95".
            map.put("duration", (SystemClock.elapsedRealtime() - roomReportTime) / 1000 + "");
        }
        map.put("subLiveType", room.getSubLiveType() + "");

        // Resetting the mark here makes the next partial report count only time after this one.
        roomReportTime = SystemClock.elapsedRealtime();
        // The response is ignored, so a failed report is neither retried nor noticed.
        HttpHelper.request(ApiUrls.femaleTaskNotifyUrl, map, new JsonResponseCallback() {
            @Override
            public void onResult(String response) {
            }
        });
        if (isFull) {
            roomHandler.removeCallbacksAndMessages(null);
            roomHandler.sendEmptyMessageDelayed(0, 60000);
        }
    }

    private void reportCp(boolean isFull) {
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
        if (room == null) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so a cp accid that was cleared or never set
        // sends nothing and ends the cp cycle.
        if (TextUtils.isEmpty(cpAccid)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("group_id", room.getChannelId());
        map.put("room_id", room.getId());
        if (isFull) {
            map.put("duration", "60");
        } else {
            map.put("duration", (SystemClock.elapsedRealtime() - cpReportTime) / 1000 + "");
        }
        map.put("cp", cpAccid);
        cpReportTime = SystemClock.elapsedRealtime();
        map.put("live_type", room.getLiveType());
        map.put("sub_live_type", room.getSubLiveType() + "");
        HttpHelper.request(ApiUrls.cpOnMikeUrl, map, new JsonResponseCallback() {
            @Override
            public void onResult(String response) {
            }
        });
        if (isFull) {
            cpHandler.removeCallbacksAndMessages(null);
            cpHandler.sendEmptyMessageDelayed(0, 60000);
        }
    }
}
