/*
 * Shows a loading overlay described by JSON. parse reads a required title and an optional mask
 * flag, and show draws them on the host's StatusOverlay, or falls back to the base class when no
 * host is set. The progress bar, message text and mask button are created on first use and kept in
 * the overlay's fields, so later calls only toggle visibility and update the text. A show on a
 * host reports "success" through notifyResult.
 */
package elvemex;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public final class MaskedLoadingView extends BaseConfig {
	public boolean mask;
	public String title;

	@Override
	public void show() {
		Marker3 host = holder.host;
		if (host != null) {
			// The host is expected to be a StatusOverlay; any other host type makes this cast
			// throw.
			StatusOverlay overlay = (StatusOverlay) host;
			overlay.hideAll();
			overlay.container.bringToFront();
			int parentWidth = overlay.container.getWidth();
			int parentHeight = overlay.container.getHeight();
			// Sizes are fixed at creation from the container's current size. A 1080x1920 container
			// gives a 108x192 bar, and the message gets a top margin of 1920*55/100 = 1056.
			if (overlay.progressBar == null) {
				FrameLayout.LayoutParams progressParams =
					new FrameLayout.LayoutParams(parentWidth / 10, parentHeight / 10, Gravity.CENTER);
				overlay.progressBar = new ProgressBar(overlay.activity);
				overlay.container.addView(overlay.progressBar, progressParams);
			}
			overlay.progressBar.setVisibility(View.VISIBLE);
			if (!title.isEmpty()) {
				if (overlay.messageView == null) {
					TextView textView = new TextView(overlay.activity);
					overlay.messageView = textView;
					FrameLayout.LayoutParams messageParams =
						new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					messageParams.gravity = Gravity.CENTER_HORIZONTAL;
					messageParams.topMargin = parentHeight * 55 / 100;
					overlay.container.addView(textView, messageParams);
				}
				overlay.messageView.setText(title);
				overlay.messageView.setVisibility(View.VISIBLE);
			}
			if (mask) {
				if (overlay.retryButton == null) {
					Button maskButton = new Button(overlay.activity);
					overlay.retryButton = maskButton;
					FrameLayout.LayoutParams maskParams =
						new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					// Index -1 appends the button last, so it is drawn over the other children.
					// Being clickable and full size, it takes their touches.
					overlay.container.addView(maskButton, -1, maskParams);
					maskButton.setBackgroundColor(Color.TRANSPARENT);
				}
				overlay.retryButton.setVisibility(View.VISIBLE);
			}
			overlay.container.setVisibility(View.VISIBLE);
			notifyResult("success", null);
		} else {
			super.show();
		}
	}

	@Override
	public void parse(final JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when title is absent, while optBoolean gives false when
		// mask is absent.
		title = jsonObject.getString("title");
		mask = jsonObject.optBoolean("mask");
	}
}
