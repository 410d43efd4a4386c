/*
 * Draws a rounded rectangle over its bounds in a state-dependent fill color, with optional tint.
 * The fill ColorStateList is resolved against the current drawable state into the paint color. The
 * tint list and tint mode combine into a PorterDuff filter, which is applied only while drawing.
 * Radius and padding settings feed updateBounds, which shrinks both the drawn rectangle and the
 * outline rectangle by padding from RoundRectMath. On a state change the paint is recolored and
 * the tint filter rebuilt, so isStateful and onStateChange keep both colors in step.
 */
package elvemex;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class RoundRectDrawable extends Drawable {

    private float rawRadius;
    private float cornerRadius;
    private ColorStateList fillColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF boundsF = new RectF();
    private Rect outlineBounds = new Rect();

    {
        // The initializer runs after paint's field initializer, so paint exists here. It leaves
        // fillColor non-null and the paint transparent from construction, which onStateChange
        // relies on.
        applyFillColor(null);
    }

    private ColorStateList tintList;
    private PorterDuff.Mode tintMode;
    private PorterDuffColorFilter tintFilter;

    private boolean paddingEnabled;
    private boolean addPaddingForCorners;

    /**
     * Stores the fill color, treating null as transparent, and applies it to the paint.
     */
    private void applyFillColor(ColorStateList fillColor) {
        this.fillColor =
                fillColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : fillColor;
        paint.setColor(this.fillColor.getColorForState(getState(), this.fillColor.getDefaultColor()));
    }

    void setRadiusAndPadding(float radius, boolean paddingEnabled,
                             boolean addPaddingForCorners) {
        // Exact float comparison; an unchanged call skips the bounds recomputation and redraw.
        if (radius == this.rawRadius
                && this.paddingEnabled == paddingEnabled
                && this.addPaddingForCorners == addPaddingForCorners) {
            return;
        }
        this.rawRadius = radius;
        this.paddingEnabled = paddingEnabled;
        this.addPaddingForCorners = addPaddingForCorners;
        // Passing null makes updateBounds use the current getBounds().
        updateBounds(null);
        invalidateSelf();
    }

    float getRawRadius() {
        return rawRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = this.paint;
        // The tint is used only when no explicit color filter is set, so setColorFilter takes
        // precedence. It is removed again after drawing so the stored paint stays untinted.
        boolean hasTintFilter = tintFilter != null && paint.getColorFilter() == null;
        if (hasTintFilter) {
            paint.setColorFilter(tintFilter);
        }

        canvas.drawRoundRect(
                boundsF,
                cornerRadius,
                cornerRadius,
                paint);
        if (hasTintFilter) {
            paint.setColorFilter(null);
        }
    }

    private void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        // Start from the full bounds; the padded branch below overwrites this.
        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);

        outlineBounds.set(bounds);

        if (paddingEnabled) {
            float verticalPadding = RoundRectMath.calculateVerticalPadding(rawRadius, cornerRadius, addPaddingForCorners);
            float horizontalPadding = RoundRectMath.calculateHorizontalPadding(rawRadius, cornerRadius, addPaddingForCorners);
            // Rounding up means a fractional padding never leaves the shape too large. For
            // example, a horizontal padding of 2.3 insets 3 px on each of left and right, so the
            // width shrinks by 6.
            outlineBounds.inset((int) Math.ceil(horizontalPadding), (int) Math.ceil(verticalPadding));
            // The drawn rectangle then matches the integer outline rectangle exactly.
            boundsF.set(outlineBounds);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        // Uses the same rectangle and radius as draw, so the outline matches the painted shape.
        outline.setRoundRect(outlineBounds, cornerRadius);
    }

    void setCornerRadius(float radius) {
        if (radius == cornerRadius) {
            return;
        }
        cornerRadius = radius;
        // Bounds are recomputed because the padding also depends on cornerRadius.
        updateBounds(null);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter go straight to the shared paint used in draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setFillColorList(ColorStateList fillColor) {
        applyFillColor(fillColor);
        invalidateSelf();
    }

    public ColorStateList getFillColor() {
        return fillColor;
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        this.tintList = tintList;
        // The filter stays null until both a tint list and a mode are set; setting either to null
        // removes tinting.
        tintFilter = createTintFilter(this.tintList, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = createTintFilter(tintList, this.tintMode);
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Used to keep track if we need to change colors.
        boolean invalidateSelf = false;

        ColorStateList newFillColor = fillColor;
        // Resolves the fill for the new state, falling back to the list's default color.
        int newFillColorForState = newFillColor.getColorForState(state, newFillColor.getDefaultColor());
        if (newFillColorForState != paint.getColor()) {
            invalidateSelf = true;
            paint.setColor(newFillColorForState);
        }

        // Regenerate the tint filter when both the tint list and tint mode are set
        if (tintList != null && tintMode != null) {
            // createTintFilter reads getState(), which Drawable.setState has already updated
            // before calling onStateChange.
            this.tintFilter = createTintFilter(tintList, tintMode);

            // A new filter has been generated, so ensure the view invalidates itself.
            invalidateSelf = true;
        }

        // Returning true tells the caller that the appearance changed and a redraw is needed.
        if (invalidateSelf) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isStateful() {
        // The drawable counts as stateful if either color list varies by state, so it receives
        // onStateChange calls.
        return (tintList != null && tintList.isStateful())
                || (fillColor != null && fillColor.isStateful())
                || super.isStateful();
    }

    private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }

        // Picks the tint for the current state, with transparent as the fallback.
        int tintColor = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(tintColor, tintMode);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the fill color or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
