package elvemex;

import android.text.TextUtils;

public class RoleUtils {

    /**
     * True for any of the three manager role strings; a null role matches none and returns false.
     */
    public static boolean isManager(String role) {
        return isAdministrator(role) || isAssistant(role) || isSecondaryAssistant(role);
    }

    public static boolean isAdministrator(String role) {
        return TextUtils.equals("administrator", role);
    }

    public static boolean isAssistant(String role) {
        return TextUtils.equals("woc_assistant", role);
    }

    public static boolean isSecondaryAssistant(String role) {
        return TextUtils.equals("woc_assistant01", role);
    }
}
