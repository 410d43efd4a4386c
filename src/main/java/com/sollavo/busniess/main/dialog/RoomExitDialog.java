/*
 * Records in PreferenceStore the current time in milliseconds since the epoch whenever the user
 * leaves a normal room.
 */
package com.sollavo.busniess.main.dialog;

import elvemex.PreferenceStore;

/**
 * Keeps when the user last left a standard room.
 */
public class RoomExitDialog {
    /**
     * Package-private, so code in this package can read the stored time under the same key.
     */
    static final String KEY_LAST_EXIT_TIME = "room_exit_normal_time";

    public static void onExitNormalRoom() {
        // Each exit overwrites the previous value, so only the latest exit is kept.
        PreferenceStore.put(KEY_LAST_EXIT_TIME, System.currentTimeMillis());
    }
}
