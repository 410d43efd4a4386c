/*
 * Keeps one shared instance that hooks a block monitor into the main thread's message loop. init
 * hands the context and config to PatchListenerBase and then returns that instance. The
 * constructor reads PatchListenerBase.getInstance(), so PatchListenerBase must be set up before
 * the first getInstance call. enableMessageLogging then installs the monitor's printer on the main
 * Looper, and repeat calls do nothing.
 */
package elvemex;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppLogManager {
    private static AppLogManager instance;

    private static final Executor fileExecutor = createExecutor("File-IO");

    private boolean initialized = false;

    private BlockMonitorHolder blockMonitor;

    private AppLogManager() {
        BlockMonitorHolder.init(PatchListenerBase.getInstance());
        blockMonitor = BlockMonitorHolder.getInstance();
        blockMonitor.setInitCallback((InitCallback) PatchListenerBase.getInstance());

        if (!PatchListenerBase.getInstance().isInitialized()) {
        }
    }

    public static AppLogManager init(Context context, PatchListenerBase config) {
        PatchListenerBase.init(context, config);
        return getInstance();
    }

    public static AppLogManager getInstance() {
        // The second null check inside the lock stops two racing first callers from both building
        // an instance.
        if (instance == null) {
            synchronized (AppLogManager.class) {
                if (instance == null) {
                    instance = new AppLogManager();
                }
            }
        }
        return instance;
    }

    public void enableMessageLogging() {
        if (!initialized) {
            initialized = true;
            Looper.getMainLooper().setMessageLogging(blockMonitor.messageLogging);
        }
    }

    private static Executor createExecutor(String name) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name));
    }
}
