/*
 * Forwards attach and detach events for a target view to the overlay field inherited from
 * BaseOverlayHolder. create casts the result of BaseOverlayHolder.inflate, so that call must
 * return an OverlayHolder.
 */
package elvemex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class OverlayHolder extends BaseOverlayHolder implements DrawableOverlay {
    OverlayHolder(Context context, ViewGroup handle, View overlay) {
        super(context, handle, overlay);
    }

    static OverlayHolder create(ViewGroup parent) {
        return (OverlayHolder) BaseOverlayHolder.inflate(parent);
    }

    @Override
    public void onViewAttached(View targetView) {
        overlay.onViewAttached(targetView);
    }

    @Override
    public void onViewDetached(View targetView) {
        overlay.onViewDetached(targetView);
    }
}
