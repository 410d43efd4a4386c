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

    /** A family role: 1 to 4. */
    public static boolean isValidRole(int role) {
        return role >= 1 && role <= 4;
    }

    /**
     * Family roles are numbers: 1 the family leader (or, in a small group, its leader), 2 a deputy,
     * 3 an elder, 4 a plain member. Of these only a deputy manages beside the leader.
     */
    public static boolean isManager(int role) {
        return isDeputy(role);
    }

    public static boolean isDeputy(int role) {
        return role == 2;
    }

    public static boolean isElder(int role) {
        return role == 3;
    }

    public static boolean isSmallGroupLeader(int role) {
        return role == 1;
    }
}
