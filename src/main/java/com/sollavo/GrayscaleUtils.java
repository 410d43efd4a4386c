/*
 * Greys out a view by drawing it through a hardware layer whose paint has a zero-saturation colour
 * filter, optionally gated on BlackGroupManager's flag.
 */
package com.sollavo;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import elvemex.BlackGroupManager;

public class GrayscaleUtils {
	
	public static void enableGrayscale(View view) {
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The filter sits on the layer paint, so it covers the view and all of its children.
		view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
	}
	
	public static void enableGrayscaleIfEnabled(View view) {
		if (BlackGroupManager.isGrayscaleEnabled()) {
			enableGrayscale(view);
		}
	}

	/** Grey while the grey mode is on, as the message screen asks for it. */
	public static void applyGrayscale(View view) {
		enableGrayscaleIfEnabled(view);
	}

	public static void disableGrayscale(View view) {
		// Dropping the layer also drops the filter paint, which restores colour.
		view.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
