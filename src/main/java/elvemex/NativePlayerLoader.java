/*
 * Holds an assignable player class, null by default, and logs once on class initialization.
 */
package elvemex;

import android.util.Log;

public final class NativePlayerLoader {
    static public Class<?> playerClass = null;
    static {
        Log.e("NativePlayerFactory","loaded");
    }
}
