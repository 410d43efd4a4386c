// Stand-in for the SVGA animation player that the app carries under the package com.zalronix; its
// classes are not in the first commit. Written from the app's callers: it reads an animation's
// bytes and plays it through with no frames drawn.
package com.zalronix;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}
