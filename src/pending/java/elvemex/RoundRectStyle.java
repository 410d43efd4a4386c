/*
 * Applying this style replaces the shared static ShapeRenderer drawer with one that fills a
 * rounded rectangle, using textDim as both corner radii.
 */
package elvemex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class RoundRectStyle extends BaseStyle {

    @Override
    public void applyStyle() {
        ShapeRenderer.drawer = new ShapeRenderer.Drawer() {
            @Override
            public void draw(Canvas canvas, RectF rect, float textDim, Paint fillPaint) {
                canvas.drawRoundRect(rect, textDim, textDim, fillPaint);
            }
        };
    }
}
