/*
 * Shows the view's image clipped to a speech bubble: a rounded rectangle with a triangular arrow
 * on its left or right edge. Each way of setting an image turns it into a Bitmap and calls
 * updateShader, which also runs on size changes; that builds an anti-aliased Paint with a
 * BitmapShader whose matrix scales the bitmap to cover the view, centred and cropped. onDraw then
 * builds the bubble outline from the padded bounds and fills it with that paint, so only pixels
 * inside the bubble appear. Geometry starts from dp defaults that XML attributes may override.
 */
package com.solrarix.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.xyz.wowokaihei.R;

public class BubbleImageView extends ImageView {
    /**
     * Defaults are in dp, converted to pixels for the current display; field initializers run
     * after the superclass constructor, so getContext() is already usable here.
     */
    private int bubbleRadius = dpToPx(10), arrowTop = dpToPx(40), arrowWidth = dpToPx(20), arrowHeight = dpToPx(20);
    /**
     * arrowOffset lifts the arrow tip above arrowTop; onDraw draws the left arrow for 0 and the
     * right arrow for any other value.
     */
    private int arrowOffset = 0, arrowLocation = 0; // 0左 1右
    private Matrix matrix;
    private BitmapShader shader;
    private Bitmap image;
    private Paint paint;
    private ColorFilter colorFilter;
    /**
     * Cached by updateShader from the current bitmap for use in updateMatrix.
     */
    private int imageHeight, imageWidth;
    private Rect bounds;

    public BubbleImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * With no attributes, as in code construction, the dp defaults stay; dimensions come back as
     * pixel floats and are truncated to int.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.V5_BubbleImageView);
        bubbleRadius = (int) a.getDimension(R.styleable.V5_BubbleImageView_v5_bubble_angle, bubbleRadius);
        arrowHeight = (int) a.getDimension(R.styleable.V5_BubbleImageView_v5_bubble_arrowHeight, arrowHeight);
        arrowOffset = (int) a.getDimension(R.styleable.V5_BubbleImageView_v5_bubble_arrowOffset, arrowOffset);
        arrowTop = (int) a.getDimension(R.styleable.V5_BubbleImageView_v5_bubble_arrowTop, arrowTop);
        arrowWidth = (int) a.getDimension(R.styleable.V5_BubbleImageView_v5_bubble_arrowWidth, bubbleRadius);
        arrowLocation = a.getInt(R.styleable.V5_BubbleImageView_v5_bubble_arrowLocation, arrowLocation);
        // Returns the TypedArray to the system, so it must come after every read.
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn; super.onDraw is never called, so the bubble path is
        // the only output.
        if (getDrawable() == null) {
            return;
        }
        // Content box in view-local coordinates: the view's own width and height minus padding on
        // each side.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
                getRight() - getLeft() - getPaddingRight(),
                getBottom() - getTop() - getPaddingBottom());
        Path path = new Path();

        if (arrowLocation == 0) {
            buildLeftBubblePath(rect, path);
        } else {
            buildRightBubblePath(rect, path);
        }

        canvas.drawPath(path, paint);
    }

    /**
     * Traces the outline clockwise from the top-left: top edge, top-right corner pulled in by
     * arrowWidth, down to arrowTop, out to the tip on the right edge at arrowTop - arrowOffset,
     * back in at arrowTop + arrowHeight, then down, along the bottom and up the left through the
     * remaining corners. With defaults at density 1 (radius 10, arrowTop 40, height 20, offset 0)
     * the arrow base spans y 40 to 60 and the tip sits at y 40, so its upper side is horizontal.
     */
    public void buildRightBubblePath(RectF rect, Path path) {
        path.moveTo(bubbleRadius, rect.top);
        path.lineTo(rect.width(), rect.top);
        // Android arc angles run clockwise from 3 o'clock, so starting at 270 and sweeping 90
        // turns the top-right corner.
        path.arcTo(
                new RectF(rect.right - (bubbleRadius * 2) - arrowWidth, rect.top,
                        rect.right - arrowWidth, rect.top + (bubbleRadius * 2)),
                270, 90);
        path.lineTo(rect.right - arrowWidth, arrowTop);
        path.lineTo(rect.right, arrowTop - arrowOffset);
        path.lineTo(rect.right - arrowWidth, arrowTop + arrowHeight);
        path.lineTo(rect.right - arrowWidth, rect.height() - bubbleRadius);
        path.arcTo(
                new RectF(rect.right - (bubbleRadius * 2) - arrowWidth,
                        rect.bottom - (bubbleRadius * 2), rect.right - arrowWidth, rect.bottom),
                0, 90);
        path.lineTo(rect.left, rect.bottom);
        path.arcTo(new RectF(rect.left, rect.bottom - (bubbleRadius * 2),
                        rect.left + (bubbleRadius * 2), rect.bottom),
                90, 90);
        path.lineTo(rect.left, rect.top);
        path.arcTo(
                new RectF(rect.left, rect.top, rect.left + (bubbleRadius * 2),
                        rect.top + (bubbleRadius * 2)),
                180, 90);
        path.close();
    }

    /**
     * Mirror of the right bubble: the body starts arrowWidth in from the left, the right corners
     * sit on the edge, and the arrow is drawn on the way back up the left side, from arrowTop +
     * arrowHeight out to the tip on the left edge and back in at arrowTop.
     */
    public void buildLeftBubblePath(RectF r, Path path) {
        path.moveTo(bubbleRadius + arrowWidth, r.top);
        path.lineTo(r.width(), r.top);
        path.arcTo(new RectF(r.right - (bubbleRadius * 2), r.top,
                r.right, r.top + (bubbleRadius * 2)),
                270, 90);
        path.lineTo(r.right, r.top);
        path.arcTo(new RectF(r.right - (bubbleRadius * 2), r.bottom - (bubbleRadius * 2),
                        r.right, r.bottom),
                0, 90);
        path.lineTo(r.left + arrowWidth, r.bottom);
        path.arcTo(
                new RectF(r.left + arrowWidth, r.bottom - (bubbleRadius * 2),
                        r.left + (bubbleRadius * 2)  + arrowWidth, r.bottom),
                90, 90);
        path.lineTo(r.left + arrowWidth, arrowTop + arrowHeight);
        path.lineTo(r.left, arrowTop - arrowOffset);
        path.lineTo(r.left + arrowWidth, arrowTop);
        path.lineTo(r.left + arrowWidth, r.top);
        path.arcTo(
                new RectF(r.left + arrowWidth, r.top, r.left
                        + (bubbleRadius * 2) + arrowWidth, r.top + (bubbleRadius * 2)),
                180, 90);
        path.close();
    }

    /**
     * The matrix depends on the view size, so a resize rebuilds the shader and rescales the image.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    /**
     * The given bitmap is used as is for the shader.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        image = bm;
        updateShader();
    }

    /**
     * A null drawable leaves image null, so updateShader returns early and the previous paint
     * stays.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        image = drawableToBitmap(drawable);
        updateShader();
    }

    /**
     * super resolves the resource, so the result is read back through getDrawable() afterwards.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        image = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * ARGB_8888 keeps an alpha channel, so transparent parts of drawn drawables stay transparent.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new one.
     * Returns null for null input or when allocation runs out of memory.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // One pixel is enough: the CLAMP shader stretches it over the whole bubble.
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {
                // Intrinsic size is -1 for drawables without one, so each side is clamped to at
                // least 1 pixel.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), bitmapConfig);
            }
            Canvas canvas = new Canvas(bitmap);
            // Drawables paint into their bounds, so the bounds must cover the whole canvas before
            // draw.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Skipped while there is no bitmap, leaving any earlier paint in place.
     */
    private void updateShader() {
        if (image == null) {
            return;
        }

        // CLAMP repeats edge pixels wherever the scaled bitmap does not reach.
        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // A fresh Paint each time, so the stored colour filter has to be reapplied here.
        paint = new Paint();
        if (colorFilter != null) {
            paint.setColorFilter(colorFilter);
        }
        paint.setAntiAlias(true);
        paint.setShader(shader);

        imageHeight = image.getHeight();
        imageWidth = image.getWidth();

        // invalidate schedules onDraw with the new paint.
        updateMatrix();
        invalidate();
    }

    // Stored only; applied when the shader is rebuilt
    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
    }

    /**
     * Center-crop scaling: the image is scaled uniformly until it covers the whole view, and the
     * overflow on one axis is split evenly between both sides.
     */
    private void updateMatrix() {
        float scale;
        float dx;
        float dy;

        matrix = new Matrix();
        matrix.set(null);

        // Fits the full view size, not the padded rect the path uses; before layout this is 0 by
        // 0, giving scale 0 until onSizeChanged runs.
        bounds = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());

        // Cross-multiplied aspect comparison that avoids division: true when the image is
        // relatively wider than the view, so height sets the scale. Example: a 400x200 image in a
        // 100x100 view gives 40000 > 20000, scale 0.5, scaled width 200, dx -50, cropping 50 px
        // per side.
        if (imageWidth * bounds.height() > bounds.width() * imageHeight) {
            scale = (float) bounds.height() / (float) imageHeight;
            dx = (bounds.width() - imageWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = (float) bounds.width() / (float) imageWidth;
            dx = 0;
            dy = (bounds.height() - imageHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Adds 0.5 then truncates toward zero, so dx -50 becomes -49 while a positive 12.6 becomes
        // 13.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(matrix);
    }

    /**
     * Uses display density, so 10 dp is 20 px at density 2.0.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources().getDisplayMetrics());
    }
}
