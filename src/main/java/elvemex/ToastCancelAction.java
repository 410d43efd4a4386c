package elvemex;

import android.widget.Toast;

/**
 * Cancels the overlay toast when holder.host is set, which must then be a StatusOverlay, and
 * reports success; otherwise the base behaviour runs.
 */
public final class ToastCancelAction extends BaseConfig {
    @Override
    public void show() {
        if (holder.host != null) {
            final StatusOverlay statusOverlay = (StatusOverlay) holder.host;

            if (statusOverlay.toast != null) {
                statusOverlay.toast.cancel();
                // Cleared so a second cancel does not touch a toast that is already gone.
                statusOverlay.toast = null;
            }

            notifyResult("success", null);
        } else {
            super.show();
        }
    }
}
