// Stand-in for the SVGA animation player that the app carries under the package com.zalronix; its
// classes are not in the first commit. Written from the app's callers: it reads an animation's
// bytes and plays it through with no frames drawn.
// Playing draws nothing: a set number of loops ends at once with onFinished; loops 0 plays until
// stopped.
package com.zalronix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity videoItem;
    private SvgaCallback svgaCallback;
    private SVGACallback callback;
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean clearsAfterDetached = true;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SvgaCallback callback) {
        this.svgaCallback = callback;
        this.callback = null;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
        this.svgaCallback = null;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null && getDrawable() == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        animating = true;
        if (loops > 0) {
            // No onStep is ever called here, unlike the SVGA player, which reports every frame it
            // draws.
            handler.post(this::finish);
        }
    }

    private void finish() {
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
        if (svgaCallback != null) {
            svgaCallback.onFinished();
        } else if (callback != null) {
            callback.onFinished();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops playing; clear also takes the picture off the view. */
    public void stopAnimation(boolean clear) {
        handler.removeCallbacksAndMessages(null);
        if (!animating) {
            return;
        }
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        animating = false;
        if (clearsAfterDetached) {
            videoItem = null;
        }
    }
}
