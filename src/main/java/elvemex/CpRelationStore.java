/*
 * Each call loads the JSON from PreferenceStore, changes it and writes it back whole, and the
 * methods are synchronized on the class so two updates cannot interleave and lose one another.
 * Codes map to level strings, with an empty string until a level is bound.
 */
package elvemex;

import org.json.JSONObject;

/**
 * The user's CP partners by invite code, with each one's CP level, kept in the preferences as
 * one JSON object so that they outlive the process.
 */
public class CpRelationStore {

    private static final String KEY = "cp_relation_codes";

    public static synchronized void bindCode(String code) {
        JSONObject codes = load();
        // Binding an existing code again keeps its level instead of resetting it to empty.
        if (!codes.has(code)) {
            put(codes, code, "");
        }
    }

    public static synchronized void bindCpLevel(String code, String level) {
        put(load(), code, level);
    }

    public static synchronized void unbindCode(String code) {
        JSONObject codes = load();
        codes.remove(code);
        PreferenceStore.put(KEY, codes.toString());
    }

    public static synchronized boolean isBound() {
        return load().length() > 0;
    }

    private static void put(JSONObject codes, String code, String level) {
        try {
            codes.put(code, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceStore.put(KEY, codes.toString());
    }

    private static JSONObject load() {
        try {
            return new JSONObject(PreferenceStore.getString(KEY, "{}"));
        } catch (Exception e) {
            // An unreadable stored value reads as no bindings, so isBound turns false and the next
            // write replaces it.
            return new JSONObject();
        }
    }
}
