package elvemex;

import android.content.ContentResolver;

/**
 * Resource helpers for image loading.
 */
public class ResourceUtils2 {

    /**
     * The android.resource URL of an app resource, which image loading reads like any other URL.
     */
    public static String toUrl(int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppContext.getContext().getPackageName() + "/" + resId;
    }
}
