package elvemex;

/**
 * The signed-in user as the screens ask for it: account id (under its several names), invite
 * code, login state and device id.
 */
public class UserSession {

    public static String getAccid() {
        return AppParams.getAccid();
    }

    public static String getAccId() {
        return AppParams.getAccid();
    }

    public static String getUserId() {
        return AppParams.getAccid();
    }

    public static String getCurrentAccid() {
        return AppParams.getAccid();
    }

    public static String getUid() {
        return AppParams.getAccid();
    }

    public static String getInviteCode() {
        return AccountManager.getInstance(AppContext.getContext()).getInviteCode();
    }

    public static boolean isLoggedIn() {
        return AppParams.isLoggedIn();
    }

    public static boolean isLogin() {
        return AppParams.isLoggedIn();
    }

    public static String getDeviceId() {
        return AppParams.getDeviceId();
    }
}
