// Stand-in for the VAP animation player (com.tencent.qgame.animplayer), which is not served and
// decodes video with the device's codecs: written from the app's callers.
// There is no decoder here: startPlay checks the file, then reports config-ready, start, one
// render per loop and completion on the main thread, as a played-through animation would.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    /** The file to play is missing or unreadable. */
    public static final int ERROR_FILE_NOT_FOUND = 10007;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private int loop = 1;
    private boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        // Stored but never called in this stub; VAP asks it for each mix slot's image and text and
        // passes the slots to releaseResource afterwards.
        this.fetchResource = fetchResource;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setScaleType(ScaleType scaleType) {
        // Only stored in this stub, which draws nothing; VAP scales its video by it.
        this.scaleType = scaleType;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(final File file) {
        handler.removeCallbacksAndMessages(null);
        final IAnimListener listener = animListener;
        if (file == null || !file.canRead()) {
            running = false;
            if (listener != null) {
                handler.post(() -> listener.onFailed(ERROR_FILE_NOT_FOUND, "file not found: " + file));
            }
            return;
        }
        running = true;
        final AnimConfig config = new AnimConfig(file, Math.max(loop, 1));
        handler.post(() -> {
            if (listener == null) {
                running = false;
                return;
            }
            if (!listener.onVideoConfigReady(config)) {
                running = false;
                return;
            }
            listener.onVideoStart();
            for (int i = 0; i < config.loops; i++) {
                listener.onVideoRender(i, config);
            }
            running = false;
            listener.onVideoComplete();
            listener.onVideoDestroy();
        });
    }

    public void stopPlay() {
        boolean wasRunning = running;
        running = false;
        handler.removeCallbacksAndMessages(null);
        if (wasRunning && animListener != null) {
            animListener.onVideoDestroy();
        }
    }
}
