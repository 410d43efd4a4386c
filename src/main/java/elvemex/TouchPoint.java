/*
 * Immutable value holding one touch point's index and its x and y coordinates.
 */
package elvemex;

public class TouchPoint {
    public final int index;
    public final float x;
    public final float y;

    public TouchPoint(int index, float x, float y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }
}
