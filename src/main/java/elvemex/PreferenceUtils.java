/*
 * Static helpers that read and write string values in a named, private SharedPreferences file.
 */
package elvemex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PreferenceUtils {

    public static String getPreference(Context context, String preference, String key, String defValue) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Writes every map entry as a string in one editor and saves them with commit, which writes
     * synchronously on the calling thread. An empty map commits no changes.
     */
    public static void putPreferences(Context context, String preference, Map<String, String> map) {
        SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        for (String key : map.keySet()) {
            editor.putString(key, map.get(key));
        }
        editor.commit();
    }
}
