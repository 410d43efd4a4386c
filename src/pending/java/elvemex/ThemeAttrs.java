/*
 * Static helpers that read colors, drawables and dimensions from styled-attribute arrays. Color
 * and drawable readers first try the attribute's resource id through CompatResources, then fall
 * back to the array's own getter. The color readers also wrap a plain color as a single-color list
 * on API 15 and below.
 */
package elvemex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

public class ThemeAttrs {

    public static ColorStateList getColorStateList(Context context, TypedArray value, int i) {
        if (value.hasValue(i)) {
            int id = value.getResourceId(i, 0);
            // An id of 0 means the attribute holds no resource reference, such as an inline value,
            // so CompatResources is skipped.
            if (id != 0) {
                ColorStateList list = CompatResources.getColorStateList(context, id);
                if (list != null) {
                    return list;
                }
            }
        }
        // On API 15 and below a plain color is wrapped with ColorStateList.valueOf. Since -1 is
        // the not-found default, a color whose int value is exactly -1 skips this and reaches
        // getColorStateList.
        if (Build.VERSION.SDK_INT <= 15) {
            int color = value.getColor(i, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return value.getColorStateList(i);
    }

    /**
     * Same lookup order as getColorStateList, applied to a TintTypedArray.
     */
    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray tintTypedArray, int i) {
        if (tintTypedArray.hasValue(i)) {
            int id = tintTypedArray.getResourceId(i, 0);
            if (id != 0) {
                ColorStateList list = CompatResources.getColorStateList(context, id);
                if (list != null) {
                    return list;
                }
            }
        }
        if (Build.VERSION.SDK_INT <= 15) {
            int color = tintTypedArray.getColor(i, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return tintTypedArray.getColorStateList(i);
    }

    public static Drawable getDrawable(Context context, TypedArray value, int i) {
        if (value.hasValue(i)) {
            int id = value.getResourceId(i, 0);
            if (id != 0) {
                Drawable drawable = CompatResources.getDrawable(context, id);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return value.getDrawable(i);
    }

    /**
     * Unlike getDrawable, this has no fallback: without a resource id it returns null.
     */
    public static ResourceDrawable getAnimatedDrawable(Context context, TypedArray value, int i) {
        if (value.hasValue(i)) {
            int id = value.getResourceId(i, 0);
            if (id != 0) {
                return new ResourceDrawable(context, id);
            }
        }
        return null;
    }

    // Resolves theme attribute references before reading the dimension
    public static int getDimensionPixelSize(Context context, TypedArray value, int i,
                                     int defaultValue) {
        TypedValue value2 = new TypedValue();
        // For an attribute reference, data holds the referenced attribute id, so the size is read
        // from the current theme; the temporary array is recycled before returning.
        if (value.getValue(i, value2) && value2.type == TypedValue.TYPE_ATTRIBUTE) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{value2.data});
            defaultValue = a.getDimensionPixelSize(0, defaultValue);
            a.recycle();
            return defaultValue;
        }
        return value.getDimensionPixelSize(i, defaultValue);
    }

    /**
     * Example: if index 3 has no value, a call with index 3 returns defaultIndex; otherwise it
     * returns 3.
     */
    static int resolveAttrIndex(TypedArray a, int index, int defaultIndex) {
        return a.hasValue(index) ? index : defaultIndex;
    }
}
