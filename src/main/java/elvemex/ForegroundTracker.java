/*
 * Tracks whether any activity of the app is started, and turns the count of started activities
 * into foreground and background events. The Application callbacks installed by register feed
 * onActivityStarted and onActivityStopped. These adjust the shared count and pass through
 * dispatchActivityChange, which compares the count with two flags kept from the previous call and
 * fires notifyForeground or notifyBackground only on a change. Those two methods reach the weakly
 * held LifecycleListeners and post a ValueHolder to the EventBus, while resume and pause go
 * straight to the AppStateListeners. All state is static, so every caller shares one count and one
 * set of listener lists.
 */
package elvemex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Set once by register; it is also the callbacks object handed to the Application.
     */
    private static ForegroundTracker instance;

    /**
     * Started minus stopped activities. Moving between activities, Android starts the new one
     * before stopping the old, so the count goes 1, 2, 1 and never touches 0.
     */
    private static int activityCount;
    /**
     * Whether the previous dispatch saw the app in the foreground; notifyForeground can fire only
     * while this is false.
     */
    private static boolean wasForeground;
    /**
     * Holds the previous background state, since dispatchActivityChange assigns it
     * currentBackground. True means the app was last in the background, and notifyBackground can
     * fire only while it is false.
     */
    private static boolean isForeground;
    /**
     * Weak slots for LifecycleListeners. Cleared or collected slots stay in the list and are
     * refilled by addListener, so the list never shrinks.
     */
    private static final List<ListenerHolder>
            listenerHolders = new LinkedList<>();
    private static final List<ActivityListener>
            activityListeners = new LinkedList<>();

    private static List<AppStateListener> appStateListeners = new LinkedList<AppStateListener>();
    private static final List<ActivityStateListener> activityStateListeners = new LinkedList<>();

    /**
     * Only the first call registers the callbacks; later calls, even with another Application, do
     * nothing.
     */
    public static void register(Application application) {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(final Activity activity) {
        // Counted before dispatching, so isAppForeground already includes this activity.
        activityCount++;
        dispatchActivityChange(activity);
        // ActivityStateListeners hear about the start after any foreground notification.
        for (int i = 0; i < activityStateListeners.size(); i++)
            activityStateListeners.get(i).onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        for (int i = 0; i < appStateListeners.size(); i++)
            appStateListeners.get(i).onResumed(activity);
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        for (int i = 0; i < appStateListeners.size(); i++)
            appStateListeners.get(i).onPaused(activity);
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        // Decremented first so that stopping the last activity reaches zero before dispatch; for
        // that activity, onAppBackground runs before onActivityStopped.
        activityCount--;
        dispatchActivityChange(activity);
        for (int i = 0; i < activityStateListeners.size(); i++)
            activityStateListeners.get(i).onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static boolean isAppForeground() {
        return activityCount > 0;
    }

    /**
     * Trace from the start, with both flags false. The first start makes the count 1, so
     * notifyForeground fires and the flags become wasForeground true, isForeground false. Stopping
     * that activity makes the count 0, so notifyBackground fires because isForeground is false,
     * and the flags become false and true. The next start fires notifyForeground again. The flags
     * are updated even when the notify methods return early, so a blocked transition is not
     * replayed later.
     */
    private static void dispatchActivityChange(Activity activity) {
        boolean currentForeground = isAppForeground();
        boolean currentBackground = !currentForeground;
        if (!wasForeground && currentForeground) {
            notifyForeground(activity);
        }

        if (!isForeground && currentBackground) {
            notifyBackground(activity);
        }

        wasForeground = currentForeground;
        isForeground = currentBackground;
        // ActivityListeners get every start and stop, whether or not the app state changed.
        for (int i = 0; i < activityListeners.size(); i++) {
            activityListeners.get(i).onActivityChanged(activity);
        }
    }

    private static synchronized void notifyForeground(Activity activity) {
        // While AppParams reports blocked, no listener runs and nothing is posted.
        if (!AppParams.isNotBlocked()) {
            return;
        }
        // get returns null for collected or removed listeners, which are skipped.
        for (ListenerHolder holder : listenerHolders) {
            LifecycleListener listener = holder.get();
            if (listener != null) {
                listener.onForeground(activity);
            }
        }
        // Both transitions post status 4; the payload true marks foreground and false marks
        // background.
        ValueHolder holder = new ValueHolder();
        holder.setStatus(4);
        holder.setPayload(true);
        EventBus.getDefault().post(holder);
    }

    private static synchronized void notifyBackground(Activity activity) {
        if (!AppParams.isNotBlocked()) {
            return;
        }
        for (ListenerHolder holder : listenerHolders) {
            LifecycleListener listener = holder.get();
            if (listener != null) {
                listener.onBackground(activity);
            }
        }
        for (int i = 0; i < activityStateListeners.size(); i++)
            activityStateListeners.get(i).onAppBackground();
        ValueHolder holder = new ValueHolder();
        holder.setStatus(4);
        holder.setPayload(false);
        EventBus.getDefault().post(holder);
    }

    /**
     * Duplicates are not checked, so adding one listener twice gives two slots and two calls per
     * event.
     */
    public synchronized static void addListener(LifecycleListener listener) {
        if (listener == null) {
            return;
        }
        int listenersSize = listenerHolders.size();
        // Reuse a slot whose listener has been garbage collected
        for (int i = 0; i < listenersSize; i++) {
            ListenerHolder holder = listenerHolders.get(i);
            if (!holder.isAlive()) {
                holder.set(listener);
                return;
            }
        }
        listenerHolders.add(new ListenerHolder(listener));
    }

    /**
     * Clears every slot holding the listener instead of removing it, which leaves the slot for
     * reuse by addListener.
     */
    public synchronized static void removeListener(LifecycleListener listener) {
        if (listener == null) {
            return;
        }
        int listenersSize = listenerHolders.size();
        for (int i = 0; i < listenersSize; i++) {
            ListenerHolder holder = listenerHolders.get(i);
            if (holder.get() == listener) {
                holder.clear();
            }
        }
    }

    /**
     * Listeners here are held strongly and appear at most once; unlike the weak list, these
     * methods are not synchronized.
     */
    public static void addAppStateListener(AppStateListener listener) {
        if (listener == null) {
            return;
        }

        if (!appStateListeners.contains(listener)) {
            appStateListeners.add(listener);
        }
    }

    public static void removeAppStateListener(AppStateListener listener) {
        if (listener == null) {
            return;
        }

        if (appStateListeners.contains(listener)) {
            appStateListeners.remove(listener);
        }
    }

    /** Held strongly with duplicates ignored, like the app state listeners. */
    public static synchronized void registerListener(ActivityStateListener listener) {
        if (listener != null && !activityStateListeners.contains(listener)) {
            activityStateListeners.add(listener);
        }
    }

    public static synchronized void unregisterListener(ActivityStateListener listener) {
        activityStateListeners.remove(listener);
    }

    public interface ActivityStateListener {
        void onActivityStarted(Activity activity);

        void onAppBackground();

        void onActivityStopped(Activity activity);
    }

    public interface ActivityListener {
        void onActivityChanged(Activity activity);
    }

    public interface LifecycleListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
        void onUpdate();
    }
    public interface AppStateListener {

        void onResumed(Activity activity);

        void onPaused(Activity activity);
    }

    /**
     * A reassignable weak reference that is null after clear, so isAlive and get treat a removed
     * listener like a collected one.
     */
    static class ListenerHolder {
        WeakReference<LifecycleListener> listenerRef;

        ListenerHolder(LifecycleListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        boolean isAlive() {
            return listenerRef != null && listenerRef.get() != null;
        }

        void set(LifecycleListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        void clear() {
            listenerRef = null;
        }

        LifecycleListener get() {
            return listenerRef == null ? null : listenerRef.get();
        }
    }
}
