/*
 * Singleton with no state of its own; each refresh call hands the IM re-sign-in check to
 * ImLoginManager.
 */
package elvemex;

/**
 * What the main screen redoes each time it comes back: the IM signature is fetched again (and the
 * IM signed in with it) when there is none or the IM session has ended.
 */
public class ResumeTasks {

    private static final ResumeTasks INSTANCE = new ResumeTasks();

    public static ResumeTasks getInstance() {
        return INSTANCE;
    }

    private ResumeTasks() {
    }

    public void refresh() {
        // With no app login there is no IM session to restore, so nothing is asked of
        // ImLoginManager.
        if (AppParams.isLoggedIn()) {
            ImLoginManager.getInstance().refreshIfLoggedIn();
        }
    }
}
