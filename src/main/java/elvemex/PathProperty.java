/*
 * Animation property that maps a Float fraction to a point along a Path and writes that point to a
 * wrapped PointF property, so an animator driving it moves a target along the path. The path is
 * measured once at construction. get returns the last fraction written rather than reading
 * anything from the target.
 */
package elvemex;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * 功能描述：动画属性类
 */
class PathProperty<T> extends Property {
    private final Property<T, PointF> property;
    private final PathMeasure pathMeasure;
    private final float pathLength;
    private final float[] coordinates = new float[2];
    private final PointF point = new PointF();
    /**
     * Last fraction passed to writeValue; 0 until the first write.
     */
    private float currentValue;

    PathProperty(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Object get(Object target) {
        return readValue((T) target);
    }

    @Override
    public void set(Object target, Object value) {
        writeValue((T) target, (Float) value);
    }

    public Float readValue(T target) {
        return currentValue;
    }

    public void writeValue(T target, Float value) {
        currentValue = value;
        // The fraction scales the path's length: on a 200-unit path, 0.25 asks for the point 50
        // units from the start; the tangent is not needed, so null is passed for it.
        pathMeasure.getPosTan(pathLength * value, coordinates, null);
        point.x = coordinates[0];
        point.y = coordinates[1];
        // Every write passes the same PointF instance, holding the new coordinates, to the wrapped
        // property.
        property.set(target, point);

    }
}
