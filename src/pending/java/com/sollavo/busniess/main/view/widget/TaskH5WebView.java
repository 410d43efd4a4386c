/*
 * Hosts a task web page with a loading/error overlay stacked above it, and rebuilds itself when
 * the page's renderer process dies. Construction needs an Activity context, builds the web view
 * and overlay, and defers the first load until the thread's message queue goes idle. Load errors
 * and an unavailable activity lead to showErrorPage, which flags a reload that onResume or the
 * overlay's retry click performs. The host must forward onResume and onPause so the bridge is
 * resumed and paused.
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

import com.sollavo.business.H5Urls;
import com.sollavo.business.util.ActivityUtils;
import com.sollavo.business.common.data.config.ConfigStore;
import com.sollavo.busniess.nativeh5.view.widget.BaseWebChromeClient;
import com.sollavo.busniess.nativeh5.view.widget.BaseWebViewClient;
import com.sollavo.busniess.nativeh5.view.widget.CommonLoadingView;
import com.sollavo.busniess.nativeh5.view.widget.CommonWebView;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.lib.common.util.ActivityStates;

public class TaskH5WebView extends RelativeLayout {

    private Activity activity;
    private CommonWebView webView;

    private CommonLoadingView loadingView;

    private boolean needsReload;

    private int renderCrashCount;

    public TaskH5WebView(Context context) {
        super(context);
        bindActivity(context);
    }

    public TaskH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);
    }

    public TaskH5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindActivity(context);
    }

    private void bindActivity(Context context) {
        // Throws ClassCastException if the view is created with a context that is not an Activity,
        // such as an application context.
        this.activity = (Activity) context;
        setupWebView();
    }

    private void setupWebView() {
        webView = new CommonWebView(activity);
        if (ConfigStore.getBoolean("polling_dialog_h5_hardware_switch_on_off",false)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new TaskWebViewClient(activity, webView));
        webView.setWebChromeClient(new ProgressChromeClient(activity));

        loadingView = new CommonLoadingView(activity);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(GONE);
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadPage();
            }
        });

        this.addView(webView);
        // Added after the web view so the overlay is drawn over it.
        this.addView(loadingView);

        // Returning false removes the handler after one run, so each setupWebView call triggers
        // exactly one load once pending messages are handled.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadPage();
                return false;
            }
        });
    }

    private class TaskWebViewClient extends BaseWebViewClient {
        TaskWebViewClient(Activity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showErrorPage();
        }

        @Override
        public boolean onRenderProcessGone(final WebView view, RenderProcessGoneDetail detail) {
            // At most two rebuilds happen because the counter starts at zero, so a third crash
            // returns true without rebuilding. Returning true tells WebView the crash was handled,
            // so the app process is not killed.
            if (PollingConfig.isRenderRecoveryEnabled()) {
                if (TaskH5WebView.this.renderCrashCount >= 2) return true;
                if (ActivityUtils.isFinishing(TaskH5WebView.this.activity)) return true;
                TaskH5WebView.this.renderCrashCount++;
                // A crash from a view other than the current one still counts toward the limit but
                // falls through to the base handler.
                if (view == TaskH5WebView.this.webView) {
                    // rebuild the web view after its renderer died
                    TaskH5WebView.this.destroy();
                    // destroy removed both children, so this adds a fresh web view and loading
                    // view and schedules a new idle-time load.
                    TaskH5WebView.this.setupWebView();
                    return true;
                }
            }
            return super.onRenderProcessGone(view, detail);
        }
    }

    private void showErrorPage() {
        needsReload = true;
        // Replaces whatever content the failed load left with an empty document behind the error
        // overlay.
        webView.loadData("<html><head><body></body></head></html>", "text/html", "utf-8");
        loadingView.showError();
    }

    private class ProgressChromeClient extends BaseWebChromeClient {
        public ProgressChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                TaskH5WebView.this.loadingView.hideLoading();
            }
        }
    }

    private void loadPage() {
        if (ActivityStates.isAvailable(activity)) {
            // Cleared before loading so that a failure during this load sets the flag again
            // through showErrorPage.
            needsReload = false;
            loadingView.showLoading();
            webView.loadUrl(H5Urls.TASK_URL);
        } else {
            showErrorPage();
        }
    }

    public void reloadIfVisible() {
        // Reloads whether or not an earlier load failed, unlike reloadIfNeeded, which acts only
        // after an error.
        if (ActivityStates.isAvailable(activity)) {
            loadPage();
        }
    }

    public void onResume() {
        reloadIfNeeded();
        webView.resumeBridge();
    }

    public void onPause() {
        webView.pauseBridge();
    }

    /**
     * Afterwards the webView field still points at the destroyed instance until setupWebView
     * replaces it. Any exception during teardown is printed and swallowed.
     */
    public void destroy() {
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

    private void reloadIfNeeded() {
        if (needsReload && ActivityStates.isAvailable(activity)) {
            loadPage();
        }
    }
}
