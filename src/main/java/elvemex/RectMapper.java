package elvemex;

import android.graphics.RectF;

/**
 * A primitive trait for objects that measure a rectangle with a single floating point number.
 */
public interface RectMapper {

    /**
     * Measure a rectangle with a float number.
     *
     * @param rect The rectangle to measure
     * @return The measure of the rectangle
     */
    float measure(RectF rect);
}
