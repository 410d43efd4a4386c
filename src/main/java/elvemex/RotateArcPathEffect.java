/*
 * Resets the target with angles 180 and 180 minus the sweep, then draws a line to (sin sweep, cos
 * sweep) scaled by viewWidth times radius.
 */
package elvemex;

public class RotateArcPathEffect extends DrawHelper {

    float sweepAngle = -1;

    public RotateArcPathEffect() {

    }

    @Override
    public void draw(DrawTarget target, float sweepAngle, float viewWidth , float readius) {
        target.resetWithAngles(0, viewWidth*readius, 180 , 180 - sweepAngle);
        target.lineTo((float) (Math.sin(Math.toRadians(sweepAngle)) * readius*viewWidth)
                ,(float) (Math.sin(Math.toRadians(90 - sweepAngle)) * readius*viewWidth));

    }


}
