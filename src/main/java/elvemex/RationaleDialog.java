/*
 * Not a dialog window but a TextView laid over the page. show adds it to the root it is given and
 * remembers that root in parent. dismiss removes it and clears parent.
 */
package elvemex;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The note that {@link PermissionManager} lays over the top of the page while the system asks for
 * a permission: why the app needs it.
 */
public class RationaleDialog {
    private final Activity activity;
    private TextView view;
    private ViewGroup parent;

    public RationaleDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ViewGroup rootView, String rationale) {
        if (rootView == null) {
            return;
        }
        view = new TextView(activity);
        view.setText(rationale);
        view.setTextColor(Color.WHITE);
        // Black with alpha 0xCC (204 of 255), so about 80% opaque.
        view.setBackgroundColor(0xCC000000);
        int padding = DensityUtils.dpToPx(16);
        view.setPadding(padding, padding, padding, padding);
        // The FrameLayout params with TOP gravity pin the note to the top when the root is a
        // FrameLayout.
        rootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        parent = rootView;
    }

    public void dismiss() {
        // A dismiss before show, or a second dismiss, does nothing because parent is null.
        if (parent != null) {
            parent.removeView(view);
            parent = null;
        }
    }
}
