package elvemex;

import android.widget.Toast;

/**
 * Cancels the overlay toast when owner.marker is set, which must then be a StatusOverlay, and
 * reports success; otherwise the base behaviour runs.
 */
public final class ToastCancelAction extends BaseConfig {
    @Override
    public void perform() {
        if (owner.marker != null) {
            final StatusOverlay statusOverlay = (StatusOverlay) owner.marker;

            if (statusOverlay.toast != null) {
                statusOverlay.toast.cancel();
                // Cleared so a second cancel does not touch a toast that is already gone.
                statusOverlay.toast = null;
            }

            finish("success", null);
        } else {
            super.perform();
        }
    }
}
