package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens an H5 page (agreements, rules, activity pages) in the app's H5 screen, which reads the
 * address from the "url" extra. An empty address opens nothing.
 */
public class AgreementNavigator {

    static final String H5_SCREEN = "com.garvavan.WoWoActCommonH5";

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
