/*
 * Configures a WebView for app H5 pages. Every constructor enables JavaScript and DOM storage,
 * applies a no-cache default, hides the scroll bars and sends downloads to an external viewer. It
 * also attaches a SHBridgeHelper and registers an H5NativeBridge with it when the context is an
 * Activity. Hosts forward lifecycle through pauseBridge, resumeBridge and destroy. They can watch
 * scrolling through ScrollCallback, block touch input, or change the cache mode later.
 */
package com.sollavo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sollavo.busniess.nativeh5.dsbridge.SHBridgeHelper;
import elvemex.H5NativeBridge;

public class CommonWebView extends WebView {
    public interface ScrollCallback {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Saved by setupWebView; downloadListener uses it to start the viewer activity.
     */
    protected Context context;
    /**
     * Stays null unless the constructor's context is an Activity, which is why getPageId and
     * destroy check it.
     */
    private H5NativeBridge bridgeHandler;
    private SHBridgeHelper bridgeHelper = new SHBridgeHelper();
    private boolean disableTouch;
    /**
     * Applied in setupWebView; it stays LOAD_NO_CACHE unless setCacheMode changes it.
     */
    private int cacheMode = WebSettings.LOAD_NO_CACHE;
    private ScrollCallback scrollCallback;

    public CommonWebView(Context context) {
        super(context);
        setupWebView(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView(context);
    }

    /**
     * All three constructors call this after super, so field initializers such as bridgeHelper,
     * cacheMode and downloadListener already hold their values here.
     */
    protected void setupWebView(Context context) {
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDownloadListener(downloadListener);
        // Any throwable from removing these named interfaces is printed and the rest of setup
        // still runs.
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(cacheMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The helper is attached to this view before the bridge object is added to it.
        bridgeHelper.attachWebView(this);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            bridgeHandler = new H5NativeBridge(activity);
            bridgeHelper.addJavascriptObject(bridgeHandler, null);
        }
    }

    // Hands downloads over to an external app.
    protected DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Wraps the download URL in an ACTION_VIEW intent. If starting it fails, for example
            // because no app handles the URI, the exception is printed and the download is
            // dropped.
            try {
                Uri downloadUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // super runs first, then the callback gets the same new and old offsets.
        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public void destroy() {
        // Loading stops and JavaScript is switched off before the bridge detaches and the platform
        // view is destroyed; the native bridge is released last. An exception at any step is
        // printed and skips the steps after it.
        try {
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            bridgeHelper.detach();
            super.destroy();
            if (bridgeHandler != null) {
                bridgeHandler.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseBridge() { bridgeHelper.onViewDisappear(); }

    public void resumeBridge() { bridgeHelper.onViewAppear(); }

    /**
     * Returns an empty string when no native bridge was created.
     */
    public String getPageId() {
        return bridgeHandler != null ? bridgeHandler.getPageUserId() : "";
    }

    public void setDisableTouch(boolean disableTouch) { this.disableTouch = disableTouch; }

    public void setCacheMode(int cacheMode) {
        // Accepts only -1 through 3, the range of the WebSettings LOAD_* constants. For example, 5
        // is ignored and the current mode stays.
        if (cacheMode >= -1 && cacheMode <= 3) {
            this.cacheMode = cacheMode;
            getSettings().setCacheMode(cacheMode);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled this returns false without passing the event to WebView, so the view
        // neither scrolls nor consumes the touch.
        return !disableTouch && super.onTouchEvent(event);
    }
}
