/*
 * Default WebView event hooks that subclasses can override: each method does nothing, and
 * shouldOverrideUrl returns false, so no URL is intercepted.
 */
package elvemex;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebViewCallbacks {

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    public void onPageFinished(WebView webView, String url) {

    }

    public void onError(WebView webView, int errorCode, String description, String failingUrl) {

    }

}
