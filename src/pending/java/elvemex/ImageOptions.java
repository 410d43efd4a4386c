/*
 * Static factories for image request options built on BaseRequestOptions. Most create a fresh
 * instance per call, while skipMemoryCache builds each of its two variants once and returns that
 * shared instance afterwards, so repeated calls with the same flag get the same object.
 */
package elvemex;

public class ImageOptions extends BaseRequestOptions<ImageOptions> {

    private static ImageOptions cachedOptions;
    private static ImageOptions cachedOptionsNoSkip;

    public static ImageOptions withTransform(ImageTransform transform) {
        return new ImageOptions().transform(transform);
    }

    /**
     * Each flag value has its own cache slot, filled on the first request for it.
     */
    public static ImageOptions skipMemoryCache(boolean skip) {
        if (skip) {
            if (cachedOptions == null) {
                cachedOptions = new ImageOptions().skipMemory(true).build();
            }
            return cachedOptions;
        } else {
            if (cachedOptionsNoSkip == null) {
                cachedOptionsNoSkip = new ImageOptions().skipMemory(false).build();
            }
            return cachedOptionsNoSkip;
        }
    }

    public static ImageOptions withDiskCacheStrategy(com.bumptech.glide.load.bdacb0dbbb strategy) {
        return new ImageOptions().diskCacheStrategy(strategy);
    }

    public static ImageOptions withDecodeClass(Class<?> decodeClass) {
        return new ImageOptions().decodeAs(decodeClass);
    }
}
