/*
 * Works out whether the app is running from whether its main screen is alive, and opens a room
 * from a wake-up link's parameters. Both screens are named by fully qualified strings, not class
 * literals. Renaming or moving those activities needs these constants changed, because nothing
 * checks them at compile time.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

/**
 * Whether a push click or a wake-up link finds the app already up (a "hot" start) or has to
 * start it (a "cold" one).
 */
public class PushRouter {

    /** The manifest's main screen, whose live instance means the app is running. */
    private static final String MAIN_SCREEN = "com.garvavan.WoWoActMain";

    public static boolean isMainActivityRunning() {
        // True only while ActivityTracker reports an instance of MAIN_SCREEN.
        return ActivityTracker.isActivityRunning(MAIN_SCREEN);
    }

    public static boolean isAppRunning() {
        // The app counts as running exactly when the main screen is alive. If only other screens
        // remain, this reports false.
        return isMainActivityRunning();
    }

    /** The manifest's room screen, which reads the "room_id" and "enter_source" extras. */
    private static final String ROOM_SCREEN = "com.garvavan.WoWoActChatRoomAudio";

    /**
     * A wake-up link's invitation into a room: its "roomId" parameter opens that room (entered
     * from a wake-up link, source intentTag). False when the link names no room.
     */
    public static boolean openChatInvite(Activity activity, int intentTag, Map<String, String> params) {
        // Null params are treated the same as a link that names no room.
        String roomId = params == null ? null : params.get("roomId");
        if (activity == null || TextUtils.isEmpty(roomId)) {
            return false;
        }
        // For example, roomId "123" with intentTag 5 starts the room screen with room_id "123" and
        // enter_source 5 as an int extra.
        Intent intent = new Intent().setClassName(activity, ROOM_SCREEN)
                .putExtra("room_id", roomId)
                .putExtra("enter_source", intentTag);
        activity.startActivity(intent);
        return true;
    }
}
