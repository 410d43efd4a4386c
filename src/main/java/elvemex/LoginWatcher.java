/*
 * A process-wide observer. attach registers it with EventDispatcher once and asks ImLoginManager
 * to log in. Each later event carrying a ValueHolder status of 2 or 3 asks again.
 */
package elvemex;

import android.app.Activity;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the IM session in step with the account's login for the main screen: once attached, a
 * signed-in account is signed in to the IM too (ImLoginManager), now and after each login
 * (status 2, or 3 for a new user, posted when the account is saved).
 */
public class LoginWatcher implements Observer {

    private static final LoginWatcher INSTANCE = new LoginWatcher();

    private boolean attached;

    public static LoginWatcher getInstance() {
        return INSTANCE;
    }

    private LoginWatcher() {
    }

    public void attach(Activity activity) {
        // The flag means a repeated attach, such as from a recreated main screen, registers the
        // observer only once but still triggers a login attempt each time.
        if (!attached) {
            attached = true;
            EventDispatcher.getInstance().addObserver(this);
        }
        ImLoginManager.getInstance().loginIfReady();
    }

    @Override
    public void update(Observable observable, Object event) {
        // Events that are not a ValueHolder map to -1 and are ignored, as are all statuses other
        // than 2 and 3.
        int status = event instanceof ValueHolder ? ((ValueHolder) event).getStatus() : -1;
        if (status == 2 || status == 3) {
            ImLoginManager.getInstance().loginIfReady();
        }
    }
}
