/*
 * Draws soft shadow gradients on a Canvas: a band along a bottom edge and a radial band around a
 * corner arc. One base color is turned into three alpha levels that both gradients use. Each draw
 * applies the given matrix only between save and restore. The gradient arrays are static, so all
 * instances share them, and each call refills them before building its shader.
 */
package elvemex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private final Path path = new Path();
    private final Paint solidPaint;
    private final Paint cornerPaint;
    private final Paint linearPaint;
    private Paint erasePaint = new Paint();

    private int lightColor;
    private int midColor;
    private int darkColor;
    /**
     * Entries 1 and 2 are recomputed on each corner draw; entries 0 and 3 stay at 0 and 1.
     */
    private static final float[] radialPositions = {0f, 0f, 0.5f, 1f};
    private static final int[] radialColors = new int[4];
    private static final float[] gradientPositions = new float[3];
    private static final int[] gradientColors = new int[3];

    public ShadowPainter(int color) {
        solidPaint = new Paint();
        setColor(color);
        erasePaint.setColor(Color.TRANSPARENT);
        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(cornerPaint);
    }
    public ShadowPainter() { this(Color.BLACK); }
    public void setColor(int color){
        // Alpha 0x44 is the dark band, 0x14 the middle one and 0 fully transparent, all in the RGB
        // of the given color.
        darkColor = ColorUtils.setAlphaComponent(color, 0x44);
        midColor = ColorUtils.setAlphaComponent(color, 0x14);
        lightColor = ColorUtils.setAlphaComponent(color, 0);
        solidPaint.setColor(darkColor);
    }
    /**
     * Changes the caller's bounds: the top moves up by depth and the bottom stays put. For
     * example, top 10, bottom 50 and depth 8 become top 2, bottom 50. The gradient runs from
     * transparent at the new top to dark at the bottom.
     */
    public void drawBottomShadow(Canvas canvas, Matrix matrix, RectF bounds, int depth){
        bounds.bottom += depth;
        bounds.offset(0, -depth);
        gradientPositions[0] = 0;
        gradientColors[0] = lightColor;
        gradientPositions[1] = 0.5f;
        gradientColors[1] = midColor;
        gradientPositions[2] = 1;
        gradientColors[2] = darkColor;
        linearPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, linearPaint);
        canvas.restore();
    }
    /**
     * endAngle is passed as the sweep to arcTo and drawArc. A negative sweep selects the inverted
     * mode, where the bounds are used as given and the gradient darkens toward the outer edge.
     */
    public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF bounds, int depth, float startAngle, float endAngle){
        final boolean erase = (endAngle < 0);
        if(erase){
            radialColors[0] = 0;
            radialColors[1] = lightColor;
            radialColors[2] = midColor;
            radialColors[3] = darkColor;
        }else{
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, endAngle);
            path.close();
            // Grows the caller's bounds by depth on every side.
            bounds.inset(-depth, -depth);
            radialColors[0] = 0;
            radialColors[1] = darkColor;
            radialColors[2] = midColor;
            radialColors[3] = lightColor;
        }
        final float radius = bounds.width()/2;
        if(radius <= 0) return;
        // Fraction of the radius where the shadow band starts. An arc 40 wide with depth 10 grows
        // to 60 wide, so the radius is 30, the band starts at 0.667 and its middle stop sits at
        // 0.833.
        final float shapeStop = 1 - depth/radius;
        radialPositions[1] = shapeStop;
        radialPositions[2] = shapeStop + ((1 - shapeStop)/2);
        cornerPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius,
                radialColors, radialPositions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // Keep the shadow outside the arc shape for a non-negative sweep.
        if(!erase){
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, erasePaint);
        }
        canvas.drawArc(bounds, startAngle, endAngle,true, cornerPaint);
        canvas.restore();
    }
    public Paint getSolidPaint(){ return solidPaint; }
}
