/*
 * Reads the system audio mode on every call and caches nothing. Busy means the mode is exactly
 * MODE_IN_COMMUNICATION. The single instance is created lazily under the class lock.
 */
package elvemex;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether the user is busy talking in the app (the audio is in communication mode, as in a voice
 * room or a voice call), so that nothing should interrupt them.
 */
public class StateChecker {

    private static StateChecker instance;

    public static synchronized StateChecker getInstance() {
        if (instance == null) {
            instance = new StateChecker();
        }
        return instance;
    }

    public boolean isBusy() {
        Context context = AppContext.getContext();
        // With no application context or no audio service, the result is false, meaning not busy.
        // A mode such as MODE_IN_CALL also gives false.
        AudioManager audio = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
