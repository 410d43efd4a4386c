/*
 * Declares a Glide lifecycle listener type with a nested boolean result callback.
 */
package elvemex;

public interface ConfigChangeListener extends com.bumptech.glide.manager.LifecycleListener {
    interface Callback {
        void onResult(boolean isValid);
    }
}
