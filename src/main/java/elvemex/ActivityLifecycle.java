package elvemex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners of the app's activities pausing, resuming and stopping, and of the
 * app going to the background (its last started activity stopping). It hooks itself into the
 * Application on the first register.
 */
public class ActivityLifecycle {

    public interface PauseListener {
        void onActivityPaused(Activity activity);

        void onAppBackground();

        void onActivityStopped(Activity activity);
    }

    public interface LifecycleCallback {
        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);
    }

    private static final CopyOnWriteArrayList<PauseListener> pauseListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<LifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    private static boolean hooked;
    private static int started;

    public static void register(PauseListener listener) {
        hook();
        if (!pauseListeners.contains(listener)) pauseListeners.add(listener);
    }

    public static void register(LifecycleCallback callback) {
        hook();
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public static void unregister(PauseListener listener) {
        pauseListeners.remove(listener);
    }

    public static void unregister(LifecycleCallback callback) {
        callbacks.remove(callback);
    }

    private static synchronized void hook() {
        if (hooked) return;
        Context context = AppContext.getContext();
        if (context == null || !(context.getApplicationContext() instanceof Application)) return;
        hooked = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (LifecycleCallback c : callbacks) c.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (PauseListener l : pauseListeners) l.onActivityPaused(activity);
                for (LifecycleCallback c : callbacks) c.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started = Math.max(0, started - 1);
                for (PauseListener l : pauseListeners) l.onActivityStopped(activity);
                if (started == 0) {
                    for (PauseListener l : pauseListeners) l.onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
