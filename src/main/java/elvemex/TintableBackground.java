/*
 * Gives get and set access to a background tint color list and its PorterDuff blend mode.
 */
package elvemex;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * 可着色
 */
public interface TintableBackground {

    void setSupportBackgroundTintList(ColorStateList tint);

    ColorStateList getSupportBackgroundTintList();

    void setSupportBackgroundTintMode(PorterDuff.Mode tintMode);

    PorterDuff.Mode getSupportBackgroundTintMode();
}
