/*
 * Keeps at most one MediaPlayer in the singleton. play releases the old one, builds a new one,
 * prepares it asynchronously and starts it once it is ready. Errors, whether from the player or
 * from setting the source, go through fail, which releases the player and reports to the callback.
 * pause, resume and stop act on whichever player is current.
 */
package elvemex;

import android.media.MediaPlayer;

/**
 * Plays one voice clip (a voice signature or a chat voice message) at a time, from a URL or a
 * file path.
 */
public class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();

    /**
     * Null when nothing is loaded; stop() clears it before releasing, so no method touches a
     * released player.
     */
    private MediaPlayer player;

    /** Told when a clip ends (true) or fails (false, after onPlayError). */
    public interface PlayCallback {
        default void onPlayComplete(Boolean success) {
        }

        default void onPlayFinished(Boolean completed) {
        }

        default void onPlayError(int errorCode) {
        }

        default void onProgress(int percentage) {
        }
    }

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /** Stops any clip that plays and starts this one. */
    public void play(String url, final PlayCallback callback) {
        // Stops and releases the previous clip before building this one.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (callback != null) {
                    // On success both completion methods fire, in this order.
                    callback.onPlayComplete(true);
                    callback.onPlayFinished(true);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                fail(mp, callback, what);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad url or path fails at once with code -1.
            fail(mp, callback, -1);
        }
    }

    private void fail(MediaPlayer mp, PlayCallback callback, int code) {
        // Stops only when mp is still current, so a late error from an older clip can't stop a
        // newer one.
        if (player == mp) {
            stop();
        }
        if (callback != null) {
            callback.onPlayError(code);
            // On failure the error code comes first, then onPlayComplete(false); onPlayFinished is
            // not called.
            callback.onPlayComplete(false);
        }
    }

    public void pause() {
        // Pausing when nothing is loaded or playing does nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // Starts whenever the player is not playing, so after a clip has ended this replays it
        // from the start.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            try {
                // stop() throws IllegalStateException while the player is still preparing; release
                // still runs after it.
                mp.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mp.release();
        }
    }
}
