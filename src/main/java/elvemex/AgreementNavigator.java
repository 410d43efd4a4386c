package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens a web page of the app (the user agreement, the privacy policy, H5 pages) in the app's H5
 * screen.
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
}
