package elvemex;

/**
 * Whether a push click or a wake-up link finds the app already up (a "hot" start) or has to
 * start it (a "cold" one).
 */
public class PushRouter {

    /** The manifest's main screen, whose live instance means the app is running. */
    private static final String MAIN_SCREEN = "com.garvavan.WoWoActMain";

    public static boolean isMainActivityRunning() {
        return ActivityTracker.isActivityRunning(MAIN_SCREEN);
    }

    public static boolean isAppRunning() {
        return isMainActivityRunning();
    }
}
