/*
 * Keeps process-wide static references to the Application, a Context, the process name and three
 * flags. Each value is filled only by its setter and read back unchanged, so until a setter runs
 * the reference fields hold null and the flags hold false.
 */
package elvemex;

import android.app.Application;
import android.content.Context;

public class AppContext {

    private static Application application;

    private static Context context;

    /**
     * 当前应用的进程名称
     */
    private static String processName;

    /**
     * 是否初始化
     */
    private static boolean initialized;

    /**
     * 是否输出日志
     */
    private static boolean logEnabled;

    /**
     * 是否DEBUG模式
     */
    private static boolean debugMode;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * getContext, get, getInstance, getAppContext and getApplicationContext all return the same
     * context field, so one setContext call changes what every one of them returns; getApp and
     * getApplication likewise share the application field.
     */
    public static Context get() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Application getApp() {
        return application;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void setLogEnabled(boolean logEnabled) {
        AppContext.logEnabled = logEnabled;
    }

    public static void setDebugMode(boolean debugMode) {
        AppContext.debugMode = debugMode;
    }

    public static void setProcessName(String processName) {
        AppContext.processName = processName;
    }

    public static String getProcessName() {
        return processName;
    }

    /**
     * Nothing in this class sets initialized, so this only reflects the last setInitialized call.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        AppContext.initialized = initialized;
    }
}
