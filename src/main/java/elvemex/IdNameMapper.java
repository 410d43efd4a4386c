/*
 * Stores each remark in PreferenceStore under a key built from the account and the other user's
 * id.
 */
package elvemex;

/**
 * The names that the user gives other users (remarks), kept on the device by their invite code,
 * apart for each account that signs in here (init, on each IM login). An empty name clears the
 * remark.
 */
public class IdNameMapper {
    private static final String KEY_PREFIX = "key_remark_name_";

    private static String account = "";

    public static void init() {
        account = AppParams.getAccountId() == null ? "" : AppParams.getAccountId();
    }

    public static String getName(String id) {
        if (StringHelper.isEmptyOrNull(id)) {
            return "";
        }
        // Account "42" and id "AB12" give the key "key_remark_name_42_AB12"; before init the
        // account part is empty.
        return PreferenceStore.getString(KEY_PREFIX + account + "_" + id, "");
    }

    public static void setName(String id, String name) {
        if (StringHelper.isEmptyOrNull(id)) {
            return;
        }
        // Names are trimmed and null is saved as "", so "  Tom " is stored as "Tom".
        PreferenceStore.setString(KEY_PREFIX + account + "_" + id, name == null ? "" : name.trim());
    }
}
