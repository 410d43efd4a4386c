/*
 * Makes the refresh on each return to the foreground: when the user is logged in, the long
 * connection reports the user active at once; when logged out, nothing happens.
 */
package elvemex;

/**
 * What is refreshed each time the app comes back to the foreground: a logged-in user is reported
 * active on the long connection at once, without waiting for the periodic report.
 */
public class ForegroundRefresher {

    public static void refresh() {
        if (AppParams.isLoggedIn()) {
            LongConnectionManager.getInstance().reportActiveNow();
        }
    }
}
