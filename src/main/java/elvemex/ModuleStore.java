/*
 * Subclasses supply only a module name, and each read and write looks up that module's private
 * preference file again through the app context, so the name must stay the same for the life of
 * the object.
 */
package elvemex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A module's own key-value settings: one SharedPreferences file of the application context,
 * named by the module. Each read returns the given default when the key is absent.
 */
public abstract class ModuleStore {

    protected abstract String getModuleName();

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(getModuleName(), Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor and applies it: later reads see the value at once while the
     * disk write runs in the background, and several puts make several separate writes.
     */
    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
