package elvemex;

/**
 * The names that the user gives other users (remarks), kept on the device by their invite code.
 * An empty name clears the remark.
 */
public class IdNameMapper {
    private static final String KEY_PREFIX = "key_remark_name_";

    public static String getName(String id) {
        if (StringHelper.isEmptyOrNull(id)) {
            return "";
        }
        return PreferenceStore.getString(KEY_PREFIX + id, "");
    }

    public static void setName(String id, String name) {
        if (StringHelper.isEmptyOrNull(id)) {
            return;
        }
        PreferenceStore.setString(KEY_PREFIX + id, name == null ? "" : name.trim());
    }
}
