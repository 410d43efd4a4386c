/*
 * Callback that receives an app Context and a com.bumptech.glide.acabd0b value to set up image
 * loading.
 */
package elvemex;

import android.content.Context;

@Deprecated
interface ImageLoaderInitializer {
    void initialize(Context context, com.bumptech.glide.acabd0b glideConfig);
}
