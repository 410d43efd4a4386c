/*
 * Sends the current account's login token and user id to an event reporter, but only when an
 * account exists, is logged in and has a nonzero platform.
 */
package elvemex;

import android.content.Context;

public class PlatformReporter {

    public static void report(final Context context) {
        AccountManager accountManager = AccountManager.getInstance(context);
        Account account = accountManager.getCurAccount();
        if (account == null) {
            return;
        }

        int platform = account.getPlatform();
        String loginToken = accountManager.getLoginToken();
        if (!accountManager.isLoggedIn() || platform == 0) {
            return;
        }

        EventReporter er = new EventReporter();
        String userId = accountManager.getUserId();
        er.report( loginToken, userId);
    }
}
