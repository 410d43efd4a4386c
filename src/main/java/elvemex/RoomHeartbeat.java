package elvemex;

import android.os.Handler;
import android.os.Looper;

/**
 * While the user is in a room (also when it floats), tells the server every 60 seconds how long
 * the user has been there, so the server keeps the user in the room.
 */
public class RoomHeartbeat {
    static final long INTERVAL_MS = 60_000L;
    private static final RoomHeartbeat INSTANCE = new RoomHeartbeat();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String roomId;
    private long startTime;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (roomId == null) {
                return;
            }
            RoomApi.reportRoomDuration(roomId, (System.currentTimeMillis() - startTime) / 1000L, null);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public static RoomHeartbeat getInstance() {
        return INSTANCE;
    }

    /**
     * Starting again for the same room keeps its start time; another room starts from now.
     */
    public void start(String roomId) {
        if (!roomId.equals(this.roomId)) {
            this.startTime = System.currentTimeMillis();
        }
        this.roomId = roomId;
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(beat);
        roomId = null;
    }
}
