package elvemex;

import android.graphics.RectF;

public class DrawHelper {

    /**
     * Does nothing by default.
     */
    @Deprecated
    public void draw(float centerX, float centerY, DrawTarget target) {
    }

    /**
     * Maps the bounding box with the given mapper and forwards the result.
     *
     * @param boundingBox the bounding box of the event
     * @param mapper  maps the bounding box to a single value
     */
    public void draw(DrawTarget target, float centerX, float centerY,
            RectF boundingBox, RectMapper mapper) {
        // The mapped value is passed to the four-argument overload, which by default drops it and
        // calls the deprecated method.
        draw(target, centerX, centerY, mapper.measure(boundingBox));
    }

    public void draw(DrawTarget target, float centerX, float centerY, float viewCoord) {
        draw(centerX, centerY, target);
    }
}
