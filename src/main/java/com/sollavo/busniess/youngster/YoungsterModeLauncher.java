/*
 * Opens the youngster settings screen from the given activity, but only when the account is
 * already in juvenile mode. Otherwise it does nothing.
 */
package com.sollavo.busniess.youngster;

import android.app.Activity;

import com.garvavan.WoWoActYoungsterSet;

import elvemex.AccountManager;
import elvemex.ActivityLauncher;

public class YoungsterModeLauncher {
    
    public static void openYoungsterSetIfEnabled(Activity activity) {
        AccountManager accountManager = AccountManager.getInstance(activity);
        if (accountManager.isJuvenile()) {
            ActivityLauncher.launch(activity, WoWoActYoungsterSet.class);
        }
    }
}
