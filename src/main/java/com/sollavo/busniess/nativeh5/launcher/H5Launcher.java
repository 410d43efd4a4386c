/*
 * Three aliases, open, openUrl and launch, each pass the context and url unchanged to
 * AgreementNavigator.open, so every caller name reaches the same H5 screen.
 */
package com.sollavo.busniess.nativeh5.launcher;

import android.content.Context;

import elvemex.AgreementNavigator;

/** Opens an H5 page in the app's H5 screen: AgreementNavigator under the name that these callers use. */
public class H5Launcher {

    public static void open(Context context, String url) {
        AgreementNavigator.open(context, url);
    }

    public static void openUrl(Context context, String url) {
        AgreementNavigator.open(context, url);
    }

    public static void launch(Context context, String url) {
        AgreementNavigator.open(context, url);
    }
}
