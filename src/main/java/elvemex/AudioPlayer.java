/*
 * Plays one audio asset at a time through a MediaPlayer and reports the end of playback to a
 * caller-supplied callback. play opens the asset's descriptor, hands the current player to stop,
 * builds and configures a new player, and calls prepareAsync. Playback starts inside the prepared
 * callback, and that is also where the prepared flag becomes true. stop releases a player on the
 * ThreadPools worker rather than on the calling thread. play and stop both read the single player
 * field.
 */
package elvemex;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class AudioPlayer
{
    private MediaPlayer player;
    private boolean prepared;
    
    /**
     * fileName is an asset path. Any failure while opening or configuring is printed and
     * swallowed, so nothing plays and the listener is never called.
     */
    public void play(final String fileName, final boolean isLoop, final OnFinishedListener listener) {
        AssetFileDescriptor fd = null;
        try {
            // Cleared first so that a failed open leaves the flag false.
            this.prepared = false;
            fd = AppContext.getContext().getApplicationContext().getAssets().openFd(fileName);
            // Runs before the field is reassigned, so stop captures and releases the previous
            // player, not the one built below.
            this.stop();
            this.player = new MediaPlayer();
            this.player.reset();
            // Offset and length are passed because an asset descriptor can cover only part of a
            // larger file, and reading the whole descriptor would pick up the wrong bytes.
            this.player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            this.player.setLooping(isLoop);
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    if (mp != null) {
                        mp.start();
                    }
                    AudioPlayer.this.prepared = true;
                }
            });
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also fire the
            // completion callback. The listener therefore runs once per error.
            this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                    return true;
                }
            });
            // Returns at once. Nothing plays until onPrepared calls start.
            this.player.prepareAsync();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The descriptor is closed once setup has run, whether or not setup succeeded.
            if (fd != null) {
                try {
                    fd.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Copies the current field into a one-element array so the background task acts on the player
     * that was current when stop was called. Clearing p[0] clears only that slot, and the field
     * keeps its reference.
     */
    public void stop() {
        final MediaPlayer[] p = { this.player };
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (p[0] != null) {
                        // stop gets its own try so that a player that throws from stop (for
                        // example one still preparing) is still released.
                        try {
                            p[0].stop();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        p[0].release();
                        p[0] = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Returns false when there is no player or when the query throws.
     */
    public boolean isPlaying() {
        try {
            if (this.player != null) {
                return this.player.isPlaying();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Called once playback completes or MediaPlayer reports an error.
     */
    public interface OnFinishedListener
    {
        void onFinished();
    }
}
