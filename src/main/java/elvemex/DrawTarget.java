/*
 * Records a shape outline as two parallel lists: segments that can be replayed into an
 * android.graphics.Path, and shadow draw commands for a Material ShadowRenderer. lineTo and arcTo
 * each append one segment and one command, then advance the shared current point and heading
 * angle. Before each command, addRotation may queue a zero-size corner-shadow arc so the shadow
 * turns with the outline. resetWithAngles clears both lists and seeds the point and angles for a
 * new outline, toCommand turns toward endAngle and snapshots the commands, and draw replays the
 * segments.
 */
package elvemex;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.shadow.ShadowRenderer;

import java.util.ArrayList;
import java.util.List;

public class DrawTarget {
    /**
     * Path pieces replayed in order by draw; the corner arcs from addRotation go only into
     * commands, never here.
     */
    private final List<Segment> segments = new ArrayList<>();
    /**
     * Shadow commands in insertion order, including corner arcs queued between edges; toCommand
     * copies this list.
     */
    private final List<DrawCommand> commands = new ArrayList<>();
    @Deprecated
    public float startX;
    @Deprecated
    public float startY;
    @Deprecated
    public float currentX;
    @Deprecated
    public float currentY;
    /**
     * Heading in degrees at the current point; addCommand and addRotation advance it, and reset
     * starts it at 270.
     */
    @Deprecated
    public float currentAngle;
    @Deprecated
    public float endAngle;
    private boolean closed;

    public DrawTarget() {
        reset(0, 0);
    }

    public void reset(float x, float y) {
        // 180 + 90 gives a start and end heading of 270 with zero sweep.
        resetWithAngles(x, y, 180 + 90, 0);
    }

    public void resetWithAngles(float x, float y, float startAngle, float sweepAngle) {
        setStartX(x);
        setStartY(y);
        setCurrentX(x);
        setCurrentY(y);
        setCurrentAngle(startAngle);
        // E.g. start 270, sweep 180: (270 + 180) % 360 = 90.
        setEndAngle((startAngle + sweepAngle) % 360);

        segments.clear();
        commands.clear();
        closed = false;
    }

    public void lineTo(float x, float y) {
        LineSegment lineSegment = new LineSegment();
        lineSegment.endX = x;
        lineSegment.endY = y;
        segments.add(lineSegment);

        // The command captures the current point as the edge's start, so it must be built before
        // the point is advanced below.
        LineCommand command = new LineCommand(lineSegment, getCurrentX(), getCurrentY());
        // A straight edge doesn't turn, so its rotation plus 270 is both start and end heading;
        // e.g. an edge from (0,0) to (10,0) has rotation 0 and heading 270, so right after reset
        // no corner is queued.
        addCommand(command, command.getRotation()+ 180 + 90, command.getRotation()+ 180 + 90);

        setCurrentX(x);
        setCurrentY(y);
    }

    public void arcTo(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {

        ArcSegment arcSegment = new ArcSegment(left, top, right, bottom);
        arcSegment.setStartAngle(startAngle);
        arcSegment.setSweepAngle(sweepAngle);
        segments.add(arcSegment);

        ArcCommand arcCommand = new ArcCommand(arcSegment);

        float endAngle = startAngle + sweepAngle;
        // With a negative sweep both headings are turned by 180 before the corner logic sees them;
        // e.g. start 0, sweep -90 passes 180 and (-90 + 180) % 360 = 90.
        boolean drawShadowInsteadOfCorner = sweepAngle < 0;

        addCommand(arcCommand,
                drawShadowInsteadOfCorner ? (startAngle + 180) % 360 : startAngle,
                drawShadowInsteadOfCorner ? (endAngle + 180) % 360 : endAngle);

        // Moves the current point to the arc's end on the oval inscribed in the bounds: centre
        // plus half-width times cos and half-height times sin. E.g. bounds 0,0,20,20 with end
        // angle 90 gives (10, 20).
        double angleRad = Math.toRadians(endAngle);
        setCurrentX((left + right) * 0.5f + (((right - left) / 2f) * (float) Math.cos(angleRad)));
        setCurrentY((top + bottom) * 0.5f + (((bottom - top) / 2f) * (float) Math.sin(angleRad)));
    }

    public void draw(Matrix matrix, android.graphics.Path path) {
        for (int i = 0, size = segments.size(); i < size; i++) {
            segments.get(i).draw(matrix, path);
        }
    }

    /**
     * Queues the turn from the current heading to endAngle, which changes commands; the copy keeps
     * later lineTo, arcTo or reset calls from altering the returned command.
     */
    DrawCommand toCommand(Matrix transform){
        addRotation(getEndAngle());

        final List<DrawCommand> commandsCopy = new ArrayList<>(commands);
        return new DrawCommand() {
            // Each child is drawn with transform captured from toCommand; the matrix passed here
            // is not used.
            @Override
            public void drawWithMatrix(Matrix matrix, ShadowRenderer shadowRenderer, int shadowElevation, Canvas bitmap) {
                for (DrawCommand command : commandsCopy) {
                    command.drawWithMatrix(transform, shadowRenderer, shadowElevation, bitmap);
                }
            }
        };
    }

    /**
     * The turn to startAngle is queued before the command so its shadow sits at the joint, and the
     * heading moves to endAngle only afterwards.
     */
    private void addCommand(DrawCommand command, float startAngle, float endAngle) {
        addRotation(startAngle);
        commands.add(command);
        setCurrentAngle(endAngle);
    }

    boolean isClosed() {
        return closed;
    }

    /**
     * Queues a corner-shadow arc only for a forward turn of 180 degrees or less; larger turns add
     * nothing and leave the heading unchanged.
     */
    private void addRotation(float newAngle) {
        if (getCurrentAngle() == newAngle) {
            return;
        }
        // Adding 360 keeps the operand positive before %; e.g. 270 to 0 gives (0 - 270 + 360) %
        // 360 = 90, while 0 to 270 gives 270 and is skipped.
        float sweepAngle = (newAngle - getCurrentAngle() + 360) % 360;

        if (sweepAngle > 180) {
            return;
        }

        // Zero-size bounds at the current point centre the corner shadow on the point itself.
        ArcSegment arcSegment = new ArcSegment(getCurrentX(), getCurrentY(), getCurrentX(), getCurrentY());
        arcSegment.setStartAngle(getCurrentAngle());
        arcSegment.setSweepAngle(sweepAngle);
        ArcCommand command = new ArcCommand(arcSegment);
        commands.add(command);

        setCurrentAngle(newAngle);
    }

    float getStartX() {
        return startX;
    }

    float getStartY() {
        return startY;
    }

    float getCurrentX() {
        return currentX;
    }

    float getCurrentY() {
        return currentY;
    }

    private float getCurrentAngle() {
        return currentAngle;
    }

    private float getEndAngle() {
        return endAngle;
    }

    private void setStartX(float startX) {
        this.startX = startX;
    }

    private void setStartY(float startY) {
        this.startY = startY;
    }

    private void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    private void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    private void setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
    }

    private void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    public static class ArcSegment extends Segment {
        @Deprecated
        public float left, bottom, right, top;
        @Deprecated
        public float sweepAngle, startAngle;
        /**
         * Shared by all instances and overwritten on every draw, so it carries nothing between
         * calls.
         */
        private static final RectF tempRect = new RectF();

        public ArcSegment(float left, float top, float right, float bottom) {
            setLeft(left);
            setTop(top);
            setRight(right);
            setBottom(bottom);
        }

        @Override
        public void draw(Matrix matrix, Path path) {
            // Mapping the path by the inverse lets the arc be added in this segment's own
            // coordinates; transform(matrix) below maps it back.
            Matrix inverse = tempMatrix;
            matrix.invert(inverse);
            path.transform(inverse);
            tempRect.set(getLeft(), getTop(), getRight(), getBottom());
            // forceMoveTo false joins the arc to the previous point with a line rather than
            // starting a new contour.
            path.arcTo(tempRect, getStartAngle(), getSweepAngle(), false);
            path.transform(matrix);
        }

        private float getLeft() {
            return left;
        }

        private float getTop() {
            return top;
        }

        private float getRight() {
            return right;
        }

        private float getBottom() {
            return bottom;
        }

        private void setLeft(float left) {
            this.left = left;
        }

        private void setTop(float top) {
            this.top = top;
        }

        private void setRight(float right) {
            this.right = right;
        }

        private void setBottom(float bottom) {
            this.bottom = bottom;
        }

        private float getStartAngle() {
            return startAngle;
        }

        private float getSweepAngle() {
            return sweepAngle;
        }

        private void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        private void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }
    }

    public static class LineSegment extends Segment {

        private float endX, endY;

        @Override
        public void draw(Matrix matrix, Path path) {
            Matrix inverse = tempMatrix;
            matrix.invert(inverse);
            path.transform(inverse);
            path.lineTo(endX, endY);
            path.transform(matrix);
        }
    }

    public abstract static class Segment {
        protected final Matrix tempMatrix = new Matrix();

        public abstract void draw(Matrix matrix, Path path);
    }

    static class ArcCommand extends DrawCommand {
        private final ArcSegment segment;

        public ArcCommand(ArcSegment segment) {
            this.segment = segment;
        }

        @Override
        public void drawWithMatrix(Matrix matrix, ShadowRenderer shadowRenderer,
                                   int shadowElevation, Canvas canvas) {
            float startAngle = segment.getStartAngle();
            float sweepAngle = segment.getSweepAngle();
            shadowRenderer.drawCornerShadow(
                    canvas,
                    matrix,
                    new RectF(segment.getLeft(), segment.getTop(), segment.getRight(), segment
                            .getBottom()),
                    shadowElevation,
                    startAngle,
                    sweepAngle);
        }
    }

    static class LineCommand extends DrawCommand {
        private final LineSegment segment;
        private final float startX, startY;

        public LineCommand(LineSegment segment, float startX, float startY) {
            this.segment = segment;
            this.startX = startX;
            this.startY = startY;
        }

        @Override
        public void drawWithMatrix(Matrix matrix, ShadowRenderer shadowRenderer,
                                   int shadowElevation, Canvas canvas) {
            // Lays the edge out as a zero-height rect of length edgeLength along the x axis, then
            // translates to the start and rotates onto the edge. E.g. start (0,0), end (3,4):
            // length 5, rotation about 53.13 degrees.
            float edgeLength = (float) Math.hypot(segment.endY - startY, segment.endX - startX);
            RectF bounds = new RectF(0, 0, edgeLength, 0);
            Matrix transform = new Matrix(matrix);
            transform.preTranslate(startX, startY);
            transform.preRotate(getRotation());
            shadowRenderer.drawEdgeShadow(canvas, transform, bounds, shadowElevation);
        }

        /**
         * atan of the slope yields degrees in [-90, 90]; a vertical edge divides by zero, giving
         * plus or minus 90.
         */
        float getRotation() {
            return (float) Math.toDegrees(Math.atan(
                    (segment.endY - startY) / (segment.endX - startX)));
        }
    }


    abstract static class DrawCommand {

        static final Matrix identityMatrix = new Matrix();

        public final void draw(ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas) {
            drawWithMatrix(identityMatrix, shadowRenderer, shadowElevation, canvas);
        }

        public abstract void drawWithMatrix(Matrix matrix, ShadowRenderer shadowRenderer,
                                            int shadowElevation, Canvas canvas);
    }
}
