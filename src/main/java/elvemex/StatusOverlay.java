/*
 * Full-size overlay frame for status views, added to the host's container and hidden as soon as it
 * is built.
 */
package elvemex;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class StatusOverlay implements Marker3 {

    public final Activity activity;
    public final ContentHost host;
    public final FrameLayout container;

    public TextView messageView;
    public Button retryButton;
    public ProgressBar progressBar;
    public Toast toast;

    public StatusOverlay(Activity activity, ContentHost host) {
        this.activity = activity;
        this.host = host;
        container = new FrameLayout(activity);

        // MATCH_PARENT for both width and height, so the overlay covers the whole host.
        host.getContainer().addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        hideAll();
    }

    public final void hideAll() {
        // The message and retry views may be null; each is hidden only if it is set.
        if (messageView != null) {
            messageView.setText("");
            messageView.setVisibility(View.INVISIBLE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.INVISIBLE);
        }
        // INVISIBLE hides the overlay but still keeps its space in the host layout.
        container.setVisibility(View.INVISIBLE);

    }
}
