/*
 * Combines a title bar, a CommonWebView and a CommonLoadingView into one page, set up from
 * H5PageParams. initView must run once after construction. It inflates the layout, applies the
 * params, sets title bar and padding from URL flags, builds the web view with its clients and
 * usually starts loading. The inner client classes route page events to the loading view, the
 * title bar and optional callbacks that subclasses supply through hook methods. The host must
 * forward onPause, onResume and onDestroy; onDestroy unregisters from AppEventBus and tears down
 * the web view.
 */
package com.sollavo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sollavo.business.app.manager.AppEventBus;
import com.sollavo.business.app.manager.UrlResolver;
import com.sollavo.business.common.config.store.ConfigStore;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.nativeh5.callback.BackCallback;
import com.sollavo.busniess.nativeh5.callback.WebChromeCallback;
import com.sollavo.busniess.nativeh5.callback.WebViewCallback;
import com.sollavo.busniess.nativeh5.model.H5PageParams;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.common.view.widget.TitleBar;
import com.sollavo.lib.common.util.NetworkUtils;
import com.sollavo.lib.common.util.StatusBarUtils;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

public class CommonH5View extends FrameLayout implements Observer {
    /**
     * Set by onDestroy so that a renderer crash reported afterwards does not rebuild the web view.
     */
    private boolean destroyed;
    /**
     * Counts renderer-crash recoveries and is never reset, so one view rebuilds its web view at
     * most twice.
     */
    private int renderRetryCount;
    private LinearLayout webViewContainer;
    protected TitleBar titleBar;
    protected FrameLayout webFrame;
    protected CommonWebView webView;
    protected CommonLoadingView loadingView;
    protected String url;
    private String title;
    protected boolean hideLeftButton;
    protected Activity activity;
    /**
     * When true, a left tap with no web history goes to backCallback instead of finishing the
     * activity, and software rendering may be forced.
     */
    protected boolean backCallbackEnabled;
    protected BackCallback backCallback;
    private WebViewCallback webViewCallback;
    private WebChromeCallback chromeCallback;
    private BaseWebChromeClient chromeClient;
    private BaseWebViewClient webViewClient;
    private boolean disableLoading;

    public CommonH5View(Context context) {
        super(context);
        // The context must be an Activity; any other context throws ClassCastException here.
        activity = (Activity) context;
    }

    public CommonH5View(Context context, boolean enableBackCallback, BackCallback backCallback) {
        super(context);
        activity = (Activity) context;
        backCallbackEnabled = enableBackCallback;
        this.backCallback = backCallback;
    }

    /**
     * Must be called once before the other methods. Params supply url and title for the title bar,
     * initTitleBar sets URL-based padding, and initWebView may start loading before onViewInit
     * runs.
     */
    public void initView(H5PageParams params) {
        inflate(activity, R.layout.view_common_h5, this);
        webViewContainer = findViewById(R.id.webViewContainer);
        loadingView = findViewById(R.id.view_loading);
        applyParams(params);
        initTitleBar();
        initWebView();
        onViewInit();
        // update is empty, so this registration has no effect beyond being removed again in
        // onDestroy.
        AppEventBus.getInstance().addObserver(this);
    }

    private void applyParams(H5PageParams params) {
        // With null params, url and title stay null; applyUrlFlags then returns early and no title
        // is set.
        if (params == null) return;
        url = UrlResolver.getInstance().resolveUrl(params.getUrl());
        title = params.getTitle();
        hideLeftButton = params.isHideLeftButton();
    }

    private void initWebView() {
        webView = createWebView();
        // Software rendering is forced only for views built with the back callback enabled and
        // only when this config flag, default false, is on.
        if (backCallbackEnabled && ConfigStore.getBoolean("polling_dialog_h5_hardware_switch_on_off", false)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Callbacks are read from the hooks before the clients are built. Both hooks return null
        // by default, which leaves only the base client behavior.
        webViewCallback = getCommonWebViewClientCallBack();
        chromeCallback = getCommonWebChromeClientCallBack();
        chromeClient = new WebChromeHandler(activity);
        webViewClient = new WebViewHandler(activity, webView);
        // Runs after the web view exists but before its clients are set and before it is added to
        // the layout.
        onWebViewCreated();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webViewContainer.addView(webView);
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                retryLoad();
            }
        });
        // When shouldLoadOnInit is false, nothing loads until retryLoad runs or the error view is
        // tapped.
        if (shouldLoadOnInit()) {
            loadPage();
        }
    }

    /**
     * Also called on every renderer-crash rebuild, so an override must return a new view each
     * time.
     */
    protected CommonWebView createWebView() {
        return new CommonWebView(activity);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        webFrame = findViewById(R.id.fg_web);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Page history is tried first, then the back callback when enabled; the activity
                // finishes only when neither applies.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (backCallbackEnabled && backCallback != null) {
                    backCallback.onBack();
                } else {
                    activity.finish();
                }
            }
        });
        applyUrlFlags(url);
    }

    // Adjusts the title bar and status bar padding according to flags in the page URL.
    protected void applyUrlFlags(String url) {
        // Flags are found by substring match and checked in order, and only the first matching
        // branch applies. For "...?isfullscreen=1&touming=1" the title bar is hidden and touming
        // is ignored.
        if (url == null) return;
        if (url.contains("isfullscreen=1")) {
            titleBar.setVisibility(GONE);
            // With isstatusbar=1 the page gets no top padding; otherwise the padding equals the
            // status bar height on KitKat and later.
            if (url.contains("isstatusbar=1")) {
                webFrame.setPadding(0, 0, 0, 0);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            }
        } else if (url.contains("touming=1")) {
            titleBar.setCustomStatusBarColor(com.svglibrary.R.color.transparent);
            titleBar.setBackgroundColor(ContextCompat.getColor(activity, com.svglibrary.R.color.transparent));
            titleBar.setRightImgBtnVisibility(View.INVISIBLE);
            titleBar.setTitleVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webFrame.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);
            } else {
                webFrame.setPadding(0, 0, 0, 0);
            }
        } else if (url.contains("justshowstatusbar=1")) {
            webFrame.setPadding(0, 0, 0, 0);
            titleBar.showStatusBarOnly();
        } else {
            // isHideLeft is honored only in this branch. Setting hideLeftButton keeps
            // updateLeftButton from showing the button again after navigation.
            if (url.contains("isHideLeft=1")) {
                hideLeftButton = true;
                titleBar.setLeftBtnVisible(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Top padding is title bar height plus status bar height when the bar is visible,
                // otherwise the status bar height alone. For example, a 144 px bar and a 72 px
                // status bar give 216 px. Below KitKat the padding is left as it was.
                int paddingTop = titleBar.getVisibility() == VISIBLE ?
                        (int) getResources().getDimension(R.dimen.title_bar_height) + StatusBarUtils.getStatusBarHeight((Context) activity)
                        : StatusBarUtils.getStatusBarHeight((Context) activity);
                webFrame.setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    public void setLoadingPaddingTop(int paddingTop) {
        // Does nothing before initView, when loadingView is still null, or for values of zero or
        // less.
        if (loadingView != null && paddingTop > 0) {
            loadingView.setPadding(0, paddingTop, 0, 0);
        }
    }

    private void loadPage() {
        // Without network the error view is shown and no request is made. onUrlLoaded fires as
        // soon as loadUrl is issued, not when the page finishes.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!disableLoading) {
                loadingView.showLoading();
            }
            webView.loadUrl(url);
            onUrlLoaded();
        } else {
            loadingView.showError();
        }
    }

    private void setH5Title(String serverTitle) {
        // A title from params always wins. The page title is used only when none was given, and
        // error-page titles and about:blank are shown as blank.
        if (!TextUtils.isEmpty(title)) return;
        if (TextUtils.isEmpty(serverTitle)) {
            titleBar.setTitelText("");
        } else if ("找不到网页".equals(serverTitle)
                || "网页无法打开".equals(serverTitle)
                || "about:blank".equals(serverTitle)) {
            titleBar.setTitelText("");
        } else {
            titleBar.setTitelText(serverTitle);
        }
    }

    public void setBackgroundTransparent(boolean transparent) {
        // Every layer is recolored, and the web view background alpha is set to 0 or 255 to match.
        if (transparent) {
            titleBar.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.transparent));
            webFrame.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.transparent));
            webViewContainer.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.transparent));
            loadingView.setLoadingBgVisible(true);
            loadingView.setLoadingBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.transparent));
            webView.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.transparent));
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        } else {
            titleBar.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.main_background));
            webFrame.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.commontitle_statusbar_color));
            webViewContainer.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.main_background));
            loadingView.setLoadingBgVisible(false);
            loadingView.setLoadingBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.main_background));
            webView.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.main_background));
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(255);
            }
        }
    }

    private void updateLeftButton() {
        // Runs on each page start and finish. The button shows only when there is history and
        // neither params nor the isHideLeft flag asked to hide it.
        if (webView.canGoBack() && !hideLeftButton) {
            titleBar.setLeftBtnVisible(true);
        } else {
            titleBar.setLeftBtnVisible(false);
        }
    }

    private void showError() {
        loadingView.showError();
        webView.loadUrl("");
    }

    private void destroyWebView() {
        // The view is removed from its container before it is stopped and destroyed; an exception
        // is printed and skips the remaining steps. Both onDestroy and the renderer-crash rebuild
        // call this.
        try {
            webViewContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void retryLoad() { loadPage(); }

    protected void hideLoading() { loadingView.hideLoading(); }

    public void setCacheMode(int mode) { if (webView != null) webView.setCacheMode(mode); }

    public void setDisableLoading(boolean disableLoading) { this.disableLoading = disableLoading; }

    /**
     * Subclasses whose shouldUseWebView returns false skip bridge pause and resume.
     */
    public void onPause() { if (shouldUseWebView()) webView.pauseBridge(); }

    public void onResume() { if (shouldUseWebView()) webView.resumeBridge(); }

    public void onDestroy() {
        // destroyed is set first so a later renderer-crash callback returns without rebuilding.
        destroyed = true;
        AppEventBus.getInstance().deleteObserver(this);
        destroyWebView();
        loadingView.onRetry();
    }

    protected void onViewInit() {}

    protected WebChromeCallback getCommonWebChromeClientCallBack() { return null; }

    protected WebViewCallback getCommonWebViewClientCallBack() { return null; }

    protected boolean shouldUseWebView() { return true; }

    protected void onWebViewCreated() {}

    protected boolean shouldLoadOnInit() { return true; }

    protected void onUrlLoaded() {}

    @Override
    public void update(Observable observable, Object arg) {}

    private class WebChromeHandler extends BaseWebChromeClient {
        public WebChromeHandler(Activity activity) { super(activity); }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Can fire more than once at 100; each time the loading view hides and the title is
            // evaluated again. The callback gets every progress value.
            if (newProgress >= 100) {
                hideLoading();
                setH5Title(view.getTitle());
            }
            if (chromeCallback != null) {
                chromeCallback.onProgress(view, newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The callback only observes; the return value always comes from the base client.
            if (chromeCallback != null) {
                chromeCallback.onConsole(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private class WebViewHandler extends BaseWebViewClient {
        WebViewHandler(Activity activity, WebView webView) { super(activity, webView); }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewCallback != null) {
                if (webViewCallback.shouldOverrideUrl(view, url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The left button is refreshed on start and finish because history changes as pages
            // load.
            updateLeftButton();
            if (webViewCallback != null) {
                webViewCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateLeftButton();
            if (webViewCallback != null) {
                webViewCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError();
            if (webViewCallback != null) {
                webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        // Recreates the web view a limited number of times after its renderer process dies.
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Acts only when PollingConfig is enabled. The counter goes from 0 to 1 on the first
            // crash and from 1 to 2 on the second, and each time the view is rebuilt; a third
            // crash returns true without a rebuild. A crash of any other view still uses up a
            // retry and then falls through to the base client.
            if (PollingConfig.isEnabled()) {
                if (renderRetryCount >= 2) return true;
                if (destroyed) return true;
                renderRetryCount++;
                if (view == webView) {
                    destroyWebView();
                    // initWebView makes a new view with new clients and reloads if
                    // shouldLoadOnInit allows. The title bar is not rebuilt, but its listener
                    // reads the webView field, so it follows the new view.
                    initWebView();
                    return true;
                }
            }
            return super.onRenderProcessGone(view, detail);
        }
    }
}
