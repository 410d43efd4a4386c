// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which is not served and needs native
// libraries: written from the app's callers.
// A player with no audio output: it loads a local file or a downloaded copyrighted-music resource
// (for the catalogue song's duration), keeps its play state and position,
// and reports state and progress to its event handler on the main thread.
package im.zego.zegoexpress;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;
import im.zego.zegoexpress.internal.ZegoCopyrightedMusicInternalImpl;

public class ZegoMediaPlayer {
    /** Load error: the resource file is missing. */
    public static final int ERROR_FILE_NOT_FOUND = 1008001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerEventHandler eventHandler;
    private ZegoMediaPlayerState state = ZegoMediaPlayerState.NO_PLAY;
    private String resource;
    private long totalDuration;
    private long position;
    private long startedAt;
    private int progressInterval;
    private int volume = 60;
    private int audioTrackIndex;
    private boolean aux;
    private float pitch;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state != ZegoMediaPlayerState.PLAYING || progressInterval <= 0) {
                return;
            }
            long now = getCurrentProgress();
            if (totalDuration > 0 && now >= totalDuration) {
                position = totalDuration;
                setState(ZegoMediaPlayerState.PLAY_ENDED);
                return;
            }
            if (eventHandler != null) {
                eventHandler.onMediaPlayerPlayingProgress(ZegoMediaPlayer.this, now);
            }
            handler.postDelayed(this, progressInterval);
        }
    };

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) {
        this.eventHandler = handler;
    }

    public void loadCopyrightedMusicResourceWithPosition(String resourceID, long startPosition, final IZegoMediaPlayerLoadResourceCallback callback) {
        final int code;
        long copyrighted = copyrightedDuration(resourceID);
        if (resourceID != null && (copyrighted > 0 || new File(resourceID).isFile())) {
            stop();
            resource = resourceID;
            position = startPosition;
            totalDuration = copyrighted > 0 ? copyrighted : readDuration(resourceID);
            code = 0;
        } else {
            code = ERROR_FILE_NOT_FOUND;
        }
        if (callback != null) {
            handler.post(() -> callback.onLoadResourceCallback(code));
        }
    }

    /** The duration of a resource that the copyrighted-music module downloaded, or 0. */
    private static long copyrightedDuration(String resourceID) {
        long duration = 0;
        for (ZegoCopyrightedMusic music : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.keySet()) {
            duration = Math.max(duration, ((ZegoCopyrightedMusicInternalImpl) music).getDuration(resourceID));
        }
        return duration;
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void setState(final ZegoMediaPlayerState newState) {
        state = newState;
        if (eventHandler != null) {
            final IZegoMediaPlayerEventHandler h = eventHandler;
            handler.post(() -> h.onMediaPlayerStateUpdate(this, newState, 0));
        }
    }

    public void start() {
        if (resource == null || state == ZegoMediaPlayerState.PLAYING) {
            return;
        }
        if (state == ZegoMediaPlayerState.PLAY_ENDED) {
            position = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        setState(ZegoMediaPlayerState.PLAYING);
        handler.removeCallbacks(progressTask);
        if (progressInterval > 0) {
            handler.postDelayed(progressTask, progressInterval);
        }
    }

    public void pause() {
        if (state != ZegoMediaPlayerState.PLAYING) {
            return;
        }
        position = getCurrentProgress();
        handler.removeCallbacks(progressTask);
        setState(ZegoMediaPlayerState.PAUSING);
    }

    public void resume() {
        if (state != ZegoMediaPlayerState.PAUSING) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        setState(ZegoMediaPlayerState.PLAYING);
        if (progressInterval > 0) {
            handler.postDelayed(progressTask, progressInterval);
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (state == ZegoMediaPlayerState.NO_PLAY) {
            return;
        }
        position = 0;
        setState(ZegoMediaPlayerState.NO_PLAY);
    }

    public ZegoMediaPlayerState getCurrentState() {
        return state;
    }

    /**
     * The position here is the saved position plus the uptime elapsed since start or resume, with
     * no decoding behind it; PLAY_ENDED is reached only from progressTask, so with a progress
     * interval of 0 playback runs on past the duration, where the SDK ends at the end of the
     * media.
     */
    public long getCurrentProgress() {
        if (state == ZegoMediaPlayerState.PLAYING) {
            return position + SystemClock.uptimeMillis() - startedAt;
        }
        return position;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setProgressInterval(long millisecond) {
        progressInterval = (int) millisecond;
    }

    /**
     * enableAux, setAudioTrackIndex, setVolume and setVoiceChangerParam only store their argument
     * in a field that nothing in this class reads, while the SDK mixes the player into the
     * published stream, switches the audio track, changes the volume and shifts the pitch.
     */
    public void enableAux(boolean enable) {
        aux = enable;
    }

    public void setAudioTrackIndex(int index) {
        audioTrackIndex = index;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setVoiceChangerParam(ZegoMediaPlayerAudioChannel audioChannel, ZegoVoiceChangerParam param) {
        pitch = param == null ? 0 : param.pitch;
    }
}
