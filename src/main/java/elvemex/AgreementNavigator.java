/*
 * Builds explicit intents for the app's own screens, named by class-name strings, and generic
 * intents for links and other apps, then starts them from the given context. Every start follows
 * the same rule: a context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when a page is started outside an Activity. The H5 helpers need a non-empty "url" and
 * otherwise do nothing. The tab helpers always reopen the main screen with a tab key. openScheme
 * and openPackage report through their boolean whether anything was started.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens an H5 page (agreements, rules, activity pages) in the app's H5 screen, which reads the
 * address from the "url" extra. An empty address opens nothing.
 */
public class AgreementNavigator {

    static final String H5_SCREEN = "com.garvavan.WoWoActCommonH5";
    static final String MAIN_SCREEN = "com.garvavan.WoWoActMain";
    static final String EDIT_SCREEN = "com.garvavan.WoWoActEditUserInfo";

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, H5_SCREEN).putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the coupon page. */
    public static void openCoupon(Context context) {
        open(context, ApiUrls.couponPageUrl);
    }

    /**
     * Opens the H5 screen with the given extras ("url", and the title bar's "title_bar_bg" and
     * "title_bar_back").
     */
    public static void openPage(Context context, Bundle extras) {
        if (context == null || extras == null || TextUtils.isEmpty(extras.getString("url"))) {
            return;
        }
        // All extras are copied as given, so the H5 screen also receives any other keys the bundle
        // holds.
        Intent intent = new Intent().setClassName(context, H5_SCREEN).putExtras(extras);
        start(context, intent);
    }

    // The H5 page's app page types 1 to 4 and 6 are the main screen's tabs, in its switch order
    // (type 5, the task tab's place, opens real-name verification at the caller).
    public static void openPageOne(Context context) {
        openMainTab(context, "_Main");
    }

    public static void openPageTwo(Context context) {
        openMainTab(context, "_GAME");
    }

    public static void openPageThree(Context context) {
        openMainTab(context, "_Msg");
    }

    public static void openPageFour(Context context) {
        openMainTab(context, "_GAME_CIRCLE");
    }

    public static void openPageSix(Context context) {
        openMainTab(context, "_User");
    }

    static void openMainTab(Context context, String tab) {
        // Unlike open, there is no null check here, so a null context throws. CLEAR_TOP with
        // SINGLE_TOP reuses an existing main screen, finishing the pages above it and handing it
        // this intent with its "to_switch_page" key instead of creating a second instance.
        Intent intent = new Intent().setClassName(context, MAIN_SCREEN).putExtra("to_switch_page", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /**
     * Opens the own profile's edit screen; editAvatar opens its avatar picker at once.
     */
    public static void openEditPage(Context context, String categoryId, boolean editAvatar) {
        // Always edits the signed-in account, whose id comes from AppParams.getAccId(); a null
        // categoryId is put as a null extra.
        Intent intent = new Intent().setClassName(context, EDIT_SCREEN)
                .putExtra("tag_user_accid", AppParams.getAccId())
                .putExtra("edit_avatar", editAvatar)
                .putExtra("categoryId", categoryId);
        start(context, intent);
    }

    /**
     * Wakes another app through its link; false when no app takes it.
     */
    public static boolean openScheme(Context context, String url) {
        // Any failure while parsing or starting, including no app handling the link or a null url,
        // is caught and turns into false.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            start(context, intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts another app by its package name; false when it is not installed.
     */
    public static boolean openPackage(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // Null when the package is absent or has no launchable entry visible to the app.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return false;
        }
        start(context, intent);
        return true;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        open(context, url);
    }

    public static void openUrlPage(Context context, String url) {
        open(context, url);
    }

    public static void navigate(Context context, String url) {
        open(context, url);
    }

    /** The rules of the red packets that new sisters get. */
    public static void openRedPacketRule(Context context) {
        open(context, UrlConfig.redPacketRuleUrl);
    }
}
