package elvemex;

/**
 * Where a push or a launch finds the app: whether the main screen is already open.
 */
public class PushRouter {
    static final String MAIN_SCREEN = "com.garvavan.WoWoActMain";

    public static boolean isMainActivityRunning() {
        return ActivityTracker.isActivityRunning(MAIN_SCREEN);
    }
}
