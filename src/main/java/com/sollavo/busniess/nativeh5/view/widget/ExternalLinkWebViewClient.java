/*
 * Keeps http and https navigation inside the WebView and hands every other URL scheme to the
 * system as an ACTION_VIEW intent started from the given activity. When an SSL error is reported,
 * the handler is always cancelled, so that page does not load.
 */
package com.sollavo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ExternalLinkWebViewClient extends WebViewClient {
    private Activity activity;
    private WebView webView;

    public ExternalLinkWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // non-http schemes are handed over to other apps
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // If no app can open the scheme, the exception is swallowed, and returning true still
            // keeps the WebView from loading the URL.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }
        // For http and https URLs the base class decides, leaving the WebView to load them.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

}
