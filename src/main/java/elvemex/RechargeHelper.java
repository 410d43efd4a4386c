/*
 * Opens the wallet page from whichever activity ActivityStack reports on top. If there is none, it
 * does nothing.
 */
package elvemex;

import android.app.Activity;

/**
 * Opens the wallet page to top up, telling it where the user came from.
 */
public class RechargeHelper {

    /**
     * For example, showRecharge("room") opens the wallet URL with payFrom=room added by
     * StringHelper.appendQuery.
     */
    public static void showRecharge(String payFrom) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            return;
        }
        WebNavigator.open(activity, StringHelper.appendQuery(ApiUrls.transparentWalletPageUrl, "payFrom=" + payFrom));
    }
}
