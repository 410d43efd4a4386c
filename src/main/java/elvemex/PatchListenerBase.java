/*
 * init stores the application context on the given config and makes it the process-wide instance,
 * replacing any earlier one; getInstance returns null before init, and isInitialized is true once
 * init has given this object a context.
 */
package elvemex;

import android.content.Context;

/**
 * The settings of the main-thread block monitor, and the receiver of what it catches; one
 * instance, given to init, serves the whole process. getPriority is the stall threshold in ms,
 * isRestartRequired whether monitoring pauses while a debugger is attached, and isSyncReport
 * whether a stall is reported on the main thread rather than on a worker.
 */
public abstract class PatchListenerBase implements InitCallback {

    private static PatchListenerBase instance;

    private Context context;

    public static void init(Context context, PatchListenerBase config) {
        // The application context is kept rather than the given one, so an activity passed in is
        // not held for the life of the process.
        config.context = context.getApplicationContext();
        instance = config;
    }

    public static PatchListenerBase getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getBasePriority();

    public abstract boolean isRestartRequired();

    public abstract boolean isSyncReport();

    public abstract int getPriority();
}
