/*
 * Exposes a Drawable's alpha as an animatable Property. From KitKat on, get reads the drawable's
 * own alpha. On older releases set records each value in a weak map and get returns it, with 255
 * (fully opaque) for drawables never set.
 */
package elvemex;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer> {

    public static final Property<Drawable, Integer> ALPHA = new DrawableAlphaProperty();

    /**
     * Weak keys let cached drawables be garbage collected without an explicit removal; entries are
     * only written below KitKat.
     */
    private final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap<>();

    private DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    public Integer get(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return drawable.getAlpha();
        } else {
            if (alphaCache.containsKey(drawable)) {
                return alphaCache.get(drawable);
            }
            return 255;
        }
    }

    @Override
    public void set(Drawable drawable, Integer alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alphaCache.put(drawable, alpha);
        }
        drawable.setAlpha(alpha);
    }
}
