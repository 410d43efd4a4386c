/*
 * Draws a nine-patch mirrored left to right by scaling the canvas by -1 horizontally around the
 * bounds' centre.
 */
package com.sollavo.business.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class FlippedNinePatchDrawable extends NinePatchDrawable {
    public FlippedNinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(res, bitmap, chunk, padding, srcName);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving here and restoring after drawing keeps the mirror from affecting anything drawn
        // later on the same canvas.
        canvas.save();
        canvas.scale(-1f, 1f, getBounds().width() / 2, getBounds().height() / 2);
        super.draw(canvas);
        canvas.restore();
    }
}
