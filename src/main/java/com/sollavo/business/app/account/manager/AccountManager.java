/*
 * Holds no state: getInstance forwards the context to elvemex.AccountManager.getInstance and
 * returns that instance unchanged.
 */
package com.sollavo.business.app.account.manager;

import android.content.Context;

/** elvemex.AccountManager under the name that this package's callers import. */
public class AccountManager {

    public static elvemex.AccountManager getInstance(Context context) {
        return elvemex.AccountManager.getInstance(context);
    }
}
