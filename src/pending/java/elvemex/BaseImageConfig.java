/*
 * Base for image configurators; its applyOptions leaves the builder and options untouched unless a
 * subclass overrides it.
 */
package elvemex;

import android.content.Context;

public abstract class BaseImageConfig implements ImageConfigurator {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.dcddd0accc builder, com.bumptech.glide.dcac0dbaa options) {

    }
}
