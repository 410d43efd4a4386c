/*
 * Static shortcuts that forward start, pause and release to the StartupTaskManager singleton.
 */
package elvemex;

public class StartupTask {

    public static void start() {
        StartupTaskManager.getInstance().start();
    }

    public static void pause() {
        StartupTaskManager.getInstance().pause();
    }

    public static void release() {
        StartupTaskManager.getInstance().release();
    }

}
