/*
 * Clears every WebView cookie and flushes the cookie store so the removal is written out at once.
 */
package elvemex;

import android.webkit.CookieManager;

/**
 * Ends what outlives a logout in the app's H5 pages: their cookies, which carry the logged-out
 * account's session.
 */
public class SessionCleaner {

    public static void unregister() {
        // Any exception from the cookie store is printed and dropped, so callers never see it.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
