/*
 * Wraps one private SharedPreferences file with static typed getters and setters. The overloaded
 * get and put pick the typed method from the Java static type of the default or the value, and the
 * named methods read or write through the file. The file is looked up again on every call, and
 * writes use apply, so they return before anything reaches disk.
 */
package elvemex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file of the application context, read and written by
 * key. Each read returns the given default when the key is absent.
 */
public class PreferenceStore {

    private static final String NAME = "wowo_settings";

    /**
     * Not cached: every read and write asks AppContext for the context again.
     * AppContext.getContext() must already return a context before any call here.
     */
    private static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The overload is chosen by the static type of defValue. get(key, 5) goes to getInt and
     * get(key, 5L) to getLong. A key stored under another type makes the SharedPreferences getter
     * throw ClassCastException.
     */
    public static boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getLong(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    /**
     * apply() updates the in-memory map at once, so a read right after sees the new value. The
     * disk write happens in the background and reports no failure.
     */
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Does the same as putString and put(String, String).
     */
    public static void setString(String key, String value) {
        putString(key, value);
    }
}
