/*
 * Base image configuration that reports itself enabled and leaves the Glide builder unchanged in
 * initialize; subclasses override what they need.
 */
package elvemex;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class DefaultImageConfig
        extends BaseImageConfig implements ImageLoaderInitializer {

    public boolean isEnabled() {
        return true;
    }

    @Override
    public void initialize(Context context, GlideBuilder builder) {
    }
}
