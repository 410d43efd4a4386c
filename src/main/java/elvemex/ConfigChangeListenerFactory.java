/*
 * Factory contract that builds a ConfigChangeListener from an Android Context and a callback.
 */
package elvemex;

import android.content.Context;

public interface ConfigChangeListenerFactory {
    ConfigChangeListener createProvider(Context context, ConfigChangeListener.Callback callback);
}
