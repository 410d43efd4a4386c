/*
 * A full-size WebView set up for bridged H5 pages. init enables JavaScript and storage, attaches
 * an SHBridgeHelper, and, when built from an Activity, registers an H5NativeBridge in the ""
 * namespace so that undotted method names from the page reach it. onAppear and onDisappear forward
 * visibility to the page through the helper. destroy tears down in a fixed order, and touch
 * handling and scroll reporting can be switched by callers.
 */
package com.sollavo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sollavo.busniess.nativeh5.dsbridge.SHBridgeHelper;

import elvemex.H5NativeBridge;

public class H5WebView extends WebView {
    private ScrollListener scrollListener;
    private SHBridgeHelper bridgeHelper = new SHBridgeHelper();
    protected Context context;
    private H5NativeBridge nativeBridge;
    private boolean touchDisabled;
    /**
     * Records the last value accepted by setCacheMode; init itself sets the settings to
     * LOAD_NO_CACHE.
     */
    private int cacheMode = WebSettings.LOAD_NO_CACHE;

    public H5WebView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // downloadListener is already non-null here because field initializers run after
        // super(context) but before init.
        setDownloadListener(downloadListener);
        try {
            // Removes these interface names if present; any failure is logged and init continues.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Attaching installs "_SHBridge" and the "SHBridge" namespace, and passing null below puts
        // nativeBridge in the "" namespace for methods named without a dot.
        bridgeHelper.attachWebView(this);
        // With a non-Activity context no native bridge exists, so getPageId returns "" and destroy
        // skips the release.
        if (context instanceof Activity) {
            nativeBridge = new H5NativeBridge((Activity) context);
            bridgeHelper.addJavascriptObject(nativeBridge, null);
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScroll(int dx, int dy, int oldx, int oldy);
    }

    /**
     * 下载监听：交给外部应用打开
     */
    protected DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // Downloads open the URL in another app through an ACTION_VIEW intent started from
                // the stored context; a failure is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void destroy() {
        // Detaches from EventBus before super.destroy so that update stops pushing scripts to this
        // view, and releases the native bridge last; any exception skips the remaining steps and
        // is only logged.
        try {
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            bridgeHelper.detach();
            super.destroy();
            if (nativeBridge != null) {
                nativeBridge.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onAppear() {
        bridgeHelper.onViewAppear();
    }

    public void onDisappear() {
        bridgeHelper.onViewDisappear();
    }

    public String getPageId() {
        if (nativeBridge != null) {
            return nativeBridge.getPageUserId();
        } else {
            return "";
        }
    }

    public void setDisableTouch(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    public void setCacheMode(int cacheMode) {
        // Only -1 to 3 are accepted, the range of the WebSettings LOAD_ constants; out-of-range
        // values leave both the field and the settings unchanged.
        if (cacheMode < -1 || cacheMode > 3) {
            return;
        }
        this.cacheMode = cacheMode;
        getSettings().setCacheMode(cacheMode);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the event is not consumed and the WebView neither scrolls nor clicks.
        if (touchDisabled) {
            return false;
        }
        return super.onTouchEvent(ev);

    }
}
