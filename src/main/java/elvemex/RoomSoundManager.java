/*
 * Singleton with no state of its own: onEnterRoom and onExitRoom set the system AudioManager and
 * copy the speaker flag into LiveRoomManager. Each onEnterRoom should be matched by an onExitRoom,
 * or the phone stays in communication mode.
 */
package elvemex;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the phone's audio into voice-chat mode with the speaker on while the user is in a room,
 * and back to normal when the room is left.
 */
public class RoomSoundManager {
    private static final RoomSoundManager INSTANCE = new RoomSoundManager();

    public static RoomSoundManager getInstance() {
        return INSTANCE;
    }

    public void onEnterRoom() {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
        }
        LiveRoomManager.getInstance().setSpeakerOn(true);
    }

    public void onExitRoom() {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            // The speaker is turned off before communication mode is left, the reverse of the
            // order on entry.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // The flag is updated even when there is no context and the audio manager was skipped.
        LiveRoomManager.getInstance().setSpeakerOn(false);
    }

    private AudioManager getAudioManager() {
        Context context = AppContext.getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
