/*
 * Hosts an H5WebView and a full-size loading overlay that load one fixed page URL, show a
 * retryable error view on failure, and rebuild the WebView after a render process crash.
 * setupWebView creates both children and defers the first load to the next idle moment of the
 * current looper. loadPage is the one path that starts a load, and showErrorPage the one path into
 * the error state kept in showingErrorPage. The host forwards onResume and onPause, which reload
 * after an error and report appear or disappear to the WebView, and calls destroyWebView at the
 * end.
 */
package com.sollavo.busniess.main.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sollavo.busniess.nativeh5.view.widget.FileChooserChromeClient;
import com.sollavo.busniess.nativeh5.view.widget.ExternalLinkWebViewClient;
import com.sollavo.busniess.nativeh5.view.widget.H5WebView;
import com.sollavo.busniess.nativeh5.view.widget.WoWoCommonLoadingView;

import elvemex.ActivityUtils;
import elvemex.ApiUrls;
import elvemex.BlackGroupManager;
import elvemex.NetworkUtils2;
import elvemex.PreferenceStore;

public class WoWoTaskH5WebView extends RelativeLayout {
    private Activity activity;
    private H5WebView webView;
    private WoWoCommonLoadingView loadingView;
    private boolean showingErrorPage;
    /**
     * Counts rebuilds after render crashes over this view's lifetime; it is never reset, so at
     * most two rebuilds happen.
     */
    private int renderCrashCount;

    public WoWoTaskH5WebView(Context context) {
        super(context);
        initActivity(context);
    }

    public WoWoTaskH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initActivity(context);
    }

    public WoWoTaskH5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initActivity(context);
    }

    private void initActivity(Context context){
        // The context must be an Activity; any other context type throws ClassCastException here.
        activity = (Activity) context;
        setupWebView();
    }

    /**
     * 设置webview
     */
    private void setupWebView() {
        webView = new H5WebView(activity);
        // When this preference is true, the WebView draws with a software layer instead of
        // hardware.
        if (PreferenceStore.get("polling_dialog_h5_hardware_switch_on_off", false)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new ErrorResourceClient(activity, webView));
        webView.setWebChromeClient(new ProgressChromeClient(activity));
        loadingView = new WoWoCommonLoadingView(activity);
        loadingView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        loadingView.setVisibility(GONE);
        loadingView.setOnErrorClickListener(new WoWoCommonLoadingView.ErrorClickListener() {
            @Override
            public void onRetry() {
                loadPage();
            }
        });

        addView(webView);
        addView(loadingView);
        // Returning false removes the handler after one run, so the page loads once, when the
        // queue first goes idle after setup.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadPage();
                return false;
            }
        });
    }

    private void showErrorPage(){
        showingErrorPage = true;
        // Loads an empty document so the failed page's content is not left behind the error view.
        webView.loadData("<html><head><body></body></head></html>", "text/html", "utf-8");
        loadingView.showError();
    }

    /**
     * Offline goes straight to the error view; online clears the error flag and shows the overlay,
     * which ProgressChromeClient hides at 100% progress.
     */
    private void loadPage(){
        if (NetworkUtils2.isNetworkAvailable(activity)) {
            showingErrorPage = false;
            loadingView.show();
            webView.loadUrl(ApiUrls.needBackPageUrl);
        } else {
            showErrorPage();
        }
    }

    /**
     * Unlike loadPage, this does nothing when offline, so a page already shown is not replaced by
     * the error view.
     */
    public void refresh(){
        if (NetworkUtils2.isNetworkAvailable(activity)) {
            loadPage();
        }
    }

    public void onResume(){
        reloadIfError();
        webView.onAppear();
    }

    public void onPause(){
        webView.onDisappear();
    }

    /**
     * 销毁webview
     */
    public void destroyWebView() {
        // removeAllViews drops both the WebView and the overlay from this layout; any exception
        // during teardown is printed and swallowed.
        try {
            removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadIfError(){
        if (showingErrorPage && NetworkUtils2.isNetworkAvailable(activity)) {
            loadPage();
        }
    }

    private class ProgressChromeClient extends FileChooserChromeClient {
        public ProgressChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress below 100 leaves the overlay showing.
            if (newProgress >= 100) {
                loadingView.hide();
            }
        }
    }

    private class ErrorResourceClient extends ExternalLinkWebViewClient {
        ErrorResourceClient(Activity activity, WebView view) {
            super(activity, view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Every error reported through this callback switches to the error view, which offers
            // retry through loadPage.
            showErrorPage();
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the WebView the crash was handled, so the app process is not
            // ended. With recovery on, the third and later crashes, or a crash after the activity
            // is gone, are absorbed without a rebuild. A crash of the current WebView otherwise
            // rebuilds both children, which reload at the next idle moment.
            if (BlackGroupManager.isRecoverEnabled()) {
                if (renderCrashCount >= 2) {
                    return true;
                } else if (ActivityUtils.isActivityDead(activity)) {
                    return true;
                } else {
                    renderCrashCount++;
                    if (view == webView) {
                        destroyWebView();
                        setupWebView();
                        return true;
                    }
                }
            }
            return super.onRenderProcessGone(view, detail);
        }
    }

}
