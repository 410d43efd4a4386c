/*
 * Builds the page address and starts WoWoActCommonH5 with it in the "url" extra; a null context or
 * an empty url starts nothing.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvavan.WoWoActCommonH5;

/**
 * Opens an H5 page in the app's common web screen; a path without a host is taken from the web
 * page base URL.
 */
public class WebNavigator {

    public static void open(Context context, String url) {
        if (context == null || StringHelper.isEmptyOrNull(url)) {
            return;
        }
        // The base and the url are joined with no separator, so "/h5/room/activity" becomes the
        // base URL followed by that path.
        String fullUrl = StringHelper.isHttpUrl(url) ? url : ApiUrls.webPageBaseUrl + url;
        Intent intent = new Intent(context, WoWoActCommonH5.class);
        intent.putExtra("url", fullUrl);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
