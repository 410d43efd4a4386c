/*
 * Exposes a view's ViewOverlay through DrawableOverlay. Drawables added here are drawn over the
 * view's content without affecting its layout.
 */
package elvemex;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayWrapper implements DrawableOverlay {

    private final ViewOverlay overlay;

    ViewOverlayWrapper(View view) {
        // The overlay is fetched once, and every later add and remove goes to that same instance.
        overlay = view.getOverlay();
    }

    @Override
    public void addDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }

}
