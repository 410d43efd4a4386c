/*
 * Adapts a ViewGroup's ViewGroupOverlay to DrawableOverlay, passing each add and remove of a
 * drawable or view straight to the overlay.
 */
package elvemex;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class GroupOverlayWrapper implements DrawableOverlay {
    private final ViewGroupOverlay overlay;

    GroupOverlayWrapper(ViewGroup group) {
        // The overlay is fetched once at construction and reused for every call.
        this.overlay = group.getOverlay();
    }

    @Override
    public void addDrawable(Drawable drawable) {
        this.overlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        this.overlay.remove(drawable);
    }

    @Override
    public void addView(View view) {
        this.overlay.add(view);
    }

    @Override
    public void removeView(View view) {
        this.overlay.remove(view);
    }
}
