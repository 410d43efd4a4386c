/*
 * A stateless static call that stops the shared VoicePlayer instance.
 */
package elvemex;

/**
 * Frees the audio a room screen may have left playing (a voice message from the room chat) when
 * the screen goes.
 */
public class AudioResourceManager {

    public static void release() {
        VoicePlayer.getInstance().stop();
    }
}
