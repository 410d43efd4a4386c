package elvemex;

import android.app.Activity;

/**
 * The stack of live pages (kept by ActivityTracker), under the name that most callers use; pages
 * are named by their class's canonical name.
 */
public class ActivityStack {

    public static Activity getTopActivity() {
        return ActivityTracker.getTopActivity();
    }

    public static Activity getTop() {
        return ActivityTracker.getTopActivity();
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getTopActivity();
    }

    public static Activity findActivity(String className) {
        return ActivityTracker.findActivity(className);
    }

    public static Activity getActivity(String className) {
        return ActivityTracker.findActivity(className);
    }

    public static boolean isRunning(String className) {
        return ActivityTracker.isActivityRunning(className);
    }

    public static boolean hasActivity(String className) {
        return ActivityTracker.isActivityRunning(className);
    }

    public static void finishActivity(String className) {
        Activity activity = ActivityTracker.findActivity(className);
        if (activity != null) {
            activity.finish();
        }
    }
}
