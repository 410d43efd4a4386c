/*
 * Keeps one Matrix, imageMatrix, as the only record of where the image sits. reset builds it from
 * the crop frame, and pinch steps, one-finger drags, RotateGestureHandler callbacks and bounceBack
 * all post more transforms onto it before passing it to setImageMatrix. reset recomputes cropRect,
 * and it runs on size changes, new drawables, and margin or ratio changes. onDraw dims everything
 * outside the frame, outlines the frame, and adds a three-by-three guide while a finger is down;
 * getCroppedBitmap replays the same matrix into a bitmap the size of the frame.
 */
package com.sollavo.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the crop screens: a crop frame (square or circle, of the given aspect ratio, set in
 * from the sides by the crop margin) over the image, which the user moves and pinch-zooms (and
 * turns, when rotation is on). The image always covers the frame when bounce is on, and
 * getCroppedBitmap returns what the frame shows.
 */
public class CropImageView extends AppCompatImageView implements RotateGestureHandler.OnRotateListener {

    /**
     * Edited in place and never replaced, so all gestures compose on top of one another.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final RotateGestureHandler rotateHandler = new RotateGestureHandler(this);

    /**
     * The upper limit as a multiple of the covering scale; e.g. 2 lets the image grow to twice the
     * size that just fills the frame.
     */
    private float maxScale = 2f;
    private boolean rotateEnable;
    private boolean bounceEnable;
    private int cropMargin;
    private boolean circle;
    /**
     * Frame width-to-height ratio; 1:1 until setAspectRatio receives two positive values.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw shows the guide lines only
     * during that time.
     */
    private boolean canShowTouchLine;
    private boolean touching;
    /**
     * The last pointer position, where the next drag step starts.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes the view draw with imageMatrix instead of its own fitting.
        setScaleType(ScaleType.MATRIX);
        // A translucent black, so the image stays faintly visible outside the frame.
        maskPaint.setColor(Color.parseColor("#99000000"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Only zooming in is clamped: if the new scale would pass coverScale times
                // maxScale, the factor is cut to land exactly on that limit. E.g. cover 0.5, max
                // 2, current 0.9 and factor 1.2 give 1.08 > 1.0, so the factor becomes 1.0/0.9 ≈
                // 1.11. Shrinking below cover is allowed here, and release undoes it only when
                // bounce is on.
                float scale = currentScale() * factor;
                float max = coverScale() * maxScale;
                if (scale > max) {
                    factor = max / currentScale();
                }
                // Scales about the fingers' focus point, so the spot under them stays in place.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    /**
     * Takes effect on the next pinch step; an image that is already larger is not shrunk.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
    }

    public void setBounceEnable(boolean bounceEnable) {
        this.bounceEnable = bounceEnable;
    }

    /**
     * Recomputes the frame and rebuilds the placement, which drops any moves the user made.
     */
    public void setCropMargin(int cropMargin) {
        this.cropMargin = cropMargin;
        reset();
    }

    /**
     * Only the drawing changes; cropRect keeps its shape, so a circle is drawn inside a frame that
     * is not square.
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    /**
     * Zero or negative values keep the previous ratio, but the placement is still reset.
     */
    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
        reset();
    }

    public void setCanShowTouchLine(boolean canShowTouchLine) {
        this.canShowTouchLine = canShowTouchLine;
    }

    /** Places the frame in the middle of the view and the image centred over it, just covering it. */
    public void reset() {
        // The frame comes first because coverScale reads cropRect.
        computeCropRect();
        Drawable d = getDrawable();
        imageMatrix.reset();
        // Without an image, with a zero-size drawable, or with an empty frame, the matrix stays
        // the identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && cropRect.width() > 0) {
            float scale = coverScale();
            imageMatrix.postScale(scale, scale);
            // E.g. a 1000×500 image and a 600×600 frame at (60,100): the cover scale is max(0.6,
            // 1.2) = 1.2, the image becomes 1200×600, and it is shifted to x = 360 - 600 = -240
            // and y = 400 - 300 = 100.
            imageMatrix.postTranslate(cropRect.centerX() - d.getIntrinsicWidth() * scale / 2,
                    cropRect.centerY() - d.getIntrinsicHeight() * scale / 2);
        }
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If this runs during the superclass constructor, the field initialisers have not run yet
        // and imageMatrix is null, so reset is skipped; onSizeChanged resets later.
        if (imageMatrix != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A layout change moves the frame, so the placement is rebuilt and the user's moves are
        // lost.
        reset();
    }

    private void computeCropRect() {
        int w = getWidth();
        int h = getHeight();
        Drawable d = getDrawable();
        if ((w == 0 || h == 0) && d != null) {
            // Not laid out yet: the frame is taken from the image itself.
            w = d.getIntrinsicWidth() + 2 * cropMargin;
            h = d.getIntrinsicHeight() + 2 * cropMargin;
        }
        // The fit tries width first. E.g. a 1920×1080 view with margin 40 and ratio 1:1 gives
        // frameW 1840 and frameH 1840, which is more than 1000, so frameH becomes 1000 and frameW
        // becomes 1000.
        float frameW = Math.max(0, w - 2 * cropMargin);
        float frameH = frameW * aspectY / aspectX;
        if (frameH > h - 2 * cropMargin) {
            frameH = Math.max(0, h - 2 * cropMargin);
            frameW = frameH * aspectX / aspectY;
        }
        // The frame is centred in the view, so the margin is exact on the limiting side and larger
        // on the other side.
        cropRect.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
    }

    /**
     * The smallest uniform scale at which the image fills the frame on both axes; e.g. 1000×500
     * into 600×600 gives max(0.6, 1.2) = 1.2. It is 1 when there is no usable drawable.
     */
    private float coverScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        return Math.max(cropRect.width() / d.getIntrinsicWidth(), cropRect.height() / d.getIntrinsicHeight());
    }

    private float currentScale() {
        float[] v = new float[9];
        imageMatrix.getValues(v);
        // Takes the length of the first matrix column, so the scale reads correctly after rotation
        // too, where MSCALE_X alone would be scale·cos θ.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image, touches are not consumed, so they reach the parent.
        if (getDrawable() == null) {
            return false;
        }
        // Every event goes to the scale detector first, so isInProgress is current when
        // ACTION_MOVE checks it.
        scaleDetector.onTouchEvent(event);
        if (rotateEnable) {
            rotateHandler.handleTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running; lastX and lastY are still
                // updated, so the next drag step does not jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a remaining finger: index 1 if the lifted
                // finger was index 0, else index 0. A later one-finger drag then starts from where
                // that finger is.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Bounce happens only at the end of the gesture, so during it the image may leave
                // the frame.
                if (bounceEnable) {
                    bounceBack();
                }
                break;
        }
        // Redraws on every event so the guide lines follow touching.
        invalidate();
        return true;
    }

    @Override
    public void onRotate(float degrees, float pivotX, float pivotY) {
        // Rotates about the pivot that the handler supplies; nothing limits the angle.
        imageMatrix.postRotate(degrees, pivotX, pivotY);
        setImageMatrix(imageMatrix);
    }

    /** Scales the image up to cover the frame again and moves it back over the frame. */
    private void bounceBack() {
        // d is non-null here because onTouchEvent returns before any handling when there is no
        // drawable.
        Drawable d = getDrawable();
        float min = coverScale();
        float scale = currentScale();
        if (scale < min) {
            // The scale grows about the frame centre; e.g. cover 1.2 and current 0.9 multiply the
            // scale by 1.333.
            imageMatrix.postScale(min / scale, min / scale, cropRect.centerX(), cropRect.centerY());
        }
        // The mapped bounding box is axis-aligned, so after rotation it is larger than the image
        // itself.
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // Each axis moves at most one edge. If the image's left edge is inside the frame, the
        // image moves left to meet the frame; otherwise, if its right edge is inside, it moves
        // right. E.g. bounds.left 80 and cropRect.left 60 give dx = -20.
        if (bounds.left > cropRect.left) dx = cropRect.left - bounds.left;
        else if (bounds.right < cropRect.right) dx = cropRect.right - bounds.right;
        if (bounds.top > cropRect.top) dy = cropRect.top - bounds.top;
        else if (bounds.bottom < cropRect.bottom) dy = cropRect.bottom - bounds.bottom;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path frame = new Path();
        if (circle) {
            frame.addCircle(cropRect.centerX(), cropRect.centerY(), Math.min(cropRect.width(), cropRect.height()) / 2, Path.Direction.CW);
        } else {
            frame.addRect(cropRect, Path.Direction.CW);
        }
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The mask is the whole view minus the frame, so the frame area stays undimmed.
        mask.op(frame, Path.Op.DIFFERENCE);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(frame, linePaint);
        if (canShowTouchLine && touching) {
            // i = 1 and 2 give the two inner lines on each axis, at one third and two thirds.
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
    }

    /**
     * The part of the image inside the frame, on the given background colour (outside a circle
     * frame, too); null without an image or a frame.
     */
    public Bitmap getCroppedBitmap(int backgroundColor) {
        Drawable d = getDrawable();
        // A frame under one pixel in either direction would give a zero-size bitmap, which
        // createBitmap rejects.
        if (d == null || cropRect.width() < 1 || cropRect.height() < 1) {
            return null;
        }
        // The size is the frame truncated to whole pixels, at view resolution, not at the image's
        // own resolution.
        Bitmap bitmap = Bitmap.createBitmap((int) cropRect.width(), (int) cropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        if (circle) {
            Path clip = new Path();
            // The clip is set in bitmap coordinates before the translate, so it is centred in the
            // bitmap.
            clip.addCircle(cropRect.width() / 2, cropRect.height() / 2, Math.min(cropRect.width(), cropRect.height()) / 2, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // Moves the frame's top-left corner to the bitmap origin, then applies the same matrix the
        // view draws with.
        canvas.translate(-cropRect.left, -cropRect.top);
        canvas.concat(imageMatrix);
        d.draw(canvas);
        return bitmap;
    }
}
