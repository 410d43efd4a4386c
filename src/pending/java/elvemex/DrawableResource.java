/*
 * Holds a non-null drawable, hands out copies of it and can warm it up before drawing.
 */
package elvemex;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class DrawableResource<T extends Drawable> implements Resource2, Preparable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = (T) TransformationUtils2.requireNonNull(drawable);
    }

    public final T newDrawable() {
        final Drawable.ConstantState constantState = drawable.getConstantState();
        // A drawable with no constant state is returned as the same instance rather than a new
        // one, so callers may end up sharing it.
        return (T) (constantState == null ? drawable : constantState.newDrawable());
    }

    @Override
    public void prepare() {
        final Drawable drawable = this.drawable;
        // Only bitmap drawables and animated GIFs are prepared, a GIF through its first frame
        // alone; other types do nothing here.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof AnimatedGifDrawable) {
            ((AnimatedGifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }

    @Override
    public Object getCopy() {
        return this.newDrawable();
    }
}
