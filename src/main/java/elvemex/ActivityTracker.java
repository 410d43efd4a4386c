/*
 * Keeps a process-wide, lock-guarded list of pages in registration order, so the last entry is the
 * top. Pages add themselves with register and leave with unregister. The query methods skip pages
 * that are finishing, and init and clear purge finishing or destroyed pages that never
 * unregistered. Queries by class compare each page's canonical class name with the given string,
 * so callers pass fully qualified names.
 */
package elvemex;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live pages: each {@link BaseActivity} registers in onCreate and unregisters in
 * onDestroy; the last registered is the top.
 */
public class ActivityTracker {
    /**
     * Static and shared by all callers; every access goes through a static synchronized method, so
     * the class object is the lock.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The main screen starts: the pages that are finishing or gone are dropped.
     */
    public void init() {
        dropDeadPages();
    }

    /**
     * The main screen is gone: the pages that are finishing or gone are dropped, so none is held.
     */
    public void clear() {
        dropDeadPages();
    }

    private static synchronized void dropDeadPages() {
        // Iterates a copy because removing from the list while iterating it directly would throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                activities.remove(activity);
            }
        }
    }

    public static synchronized void register(Activity activity) {
        // Removing first moves a page that registers again to the top instead of listing it twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently registered page still alive, or null when none is.
     */
    public static synchronized Activity getTopActivity() {
        // Walks from the end and skips, without removing, pages that are finishing or destroyed;
        // for [A, B] with B finishing, A is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * Whether a page of the class with this canonical name is on the stack.
     */
    public static synchronized boolean isActivityRunning(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getCanonicalName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The most recent live page of the class with this canonical name, or null.
     */
    public static synchronized Activity findActivity(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getCanonicalName().equals(className) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every page on the stack except those of the class with this canonical name.
     */
    public static synchronized void finishAllExcept(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getCanonicalName().equals(className) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
