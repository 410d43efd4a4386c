/*
 * A singleton whose releaseAll clears Glide's memory cache for the whole app, not only the images
 * of one room. The disk cache is untouched. Glide requires clearMemory to be called on the main
 * thread.
 */
package elvemex;

import com.bumptech.glide.Glide;

/**
 * Frees what a room held once the user leaves it: the images (backgrounds, gifts, avatars) kept in
 * memory.
 */
public class ResourceReleaser {

    private static final ResourceReleaser INSTANCE = new ResourceReleaser();

    public static ResourceReleaser getInstance() {
        return INSTANCE;
    }

    public void releaseAll() {
        Glide.get(AppContext.getContext()).clearMemory();
    }
}
