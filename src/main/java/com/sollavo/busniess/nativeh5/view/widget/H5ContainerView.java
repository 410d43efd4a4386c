/*
 * Hosts an H5 page in a FrameLayout that inflates a title bar, a loading view and a content
 * container, then adds an H5WebView for the URL, title and left-button setting taken from a
 * PageConfig. The constructor only stores its arguments; init must run next. init applies the
 * config before building the title bar, so the URL flags and title are known, then creates the web
 * view and loads the page. Inner clients route page events back: progress hides the loader and
 * sets the title, page start and finish refresh the back button, errors show the error view, and a
 * crashed renderer rebuilds the web view.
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

import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import elvemex.BlackGroupManager;
import elvemex.JsDialogHandler;
import elvemex.NetworkUtils2;
import elvemex.PageConfig;
import elvemex.PreferenceStore;
import elvemex.ResourceUtils;
import elvemex.ScreenUtils;
import elvemex.SimpleCallback;
import elvemex.UrlHelper;
import elvemex.WebViewCallbacks;

public class H5ContainerView extends FrameLayout {

    /**
     * URL substrings checked by applyUrlStyle, each with a plain contains test on the whole URL.
     */
    private final static String QUANZI_TRANSPARENT_FALG = "touming=1";
    /**
     * Preference key read in setupWebView; when it is true and hardwareSwitchEnabled is set, the
     * web view renders in software.
     */
    private final static String HRDWARE_SWITCH_KEY = "polling_dialog_h5_hardware_switch_on_off";
    private final static String H5_URL_NO_LEFT_BUTTON = "isHideLeft=1";

    protected Activity activity;
    protected TitleBar titleBar;
    protected WoWoCommonLoadingView loadingView;
    protected H5WebView webView;
    protected String url;
    protected SimpleCallback backListener;
    protected boolean hardwareSwitchEnabled;
    protected boolean leftButtonHidden;
    protected FrameLayout contentFrame;
    private LinearLayout contentContainer;
    private boolean disableLoading;
    private boolean destroyed;
    /**
     * Counts rebuilds after renderer crashes over this container's lifetime; it is never reset.
     */
    private int renderCrashCount;
    private String title;
    private ExternalLinkWebViewClient webViewClient;
    private FileChooserChromeClient chromeClient;
    private JsDialogHandler chromeCallback;
    private WebViewCallbacks webViewCallbacks;

    public H5ContainerView(final Context context, final boolean hardwareSwitchEnabled, final SimpleCallback backListener) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // used for inflating, finishing and both clients.
        this.activity = (Activity) context;
        this.hardwareSwitchEnabled = hardwareSwitchEnabled;
        this.backListener = backListener;
    }

    public void init(final PageConfig pageConfig) {
        // Inflating comes first because every findViewById below and in setupTitleBar depends on
        // it; applyConfig must run before setupTitleBar, which reads title and url.
        inflate(activity, R.layout.oc, this);
        contentContainer = findViewById(R.id.atg);
        loadingView = findViewById(R.id.ar2);
        applyConfig(pageConfig);
        setupTitleBar();
        setupWebView();
        onLayoutReady();
    }

    private void applyConfig(final PageConfig pageConfig) {
        // With no config, url and title stay null and leftButtonHidden stays false.
        if (pageConfig == null) {
            return;
        }
        url = UrlHelper.getInstance().processUrl(pageConfig.getUrl());
        title = pageConfig.getTitle();
        leftButtonHidden = pageConfig.isLeftButtonHidden();
    }

    private void setupWebView() {
        // Also re-run after a renderer crash, so each run builds a fresh web view and fresh
        // clients and adds the view to the container again; the factory method lets subclasses
        // supply their own H5WebView.
        webView = requestFileChooser();
        if (hardwareSwitchEnabled && PreferenceStore.getBoolean(HRDWARE_SWITCH_KEY, false)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webViewCallbacks = getCommonWebViewClientCallBack();
        chromeCallback = getCommonWebChromeClientCallBack();
        chromeClient = new ProgressChromeClient(activity);
        webViewClient = new H5WebViewClient(activity, webView);

        // This hook runs after the clients exist but before they are attached or the URL loads, so
        // subclasses can configure the new web view.
        onWebViewCreated();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        contentContainer.addView(webView);
        // Tapping the error view calls retry(), which runs loadUrl again and so checks the network
        // again.
        loadingView.setOnErrorClickListener(new WoWoCommonLoadingView.ErrorClickListener() {
            @Override
            public void onRetry() {
                H5ContainerView.this.retry();
            }
        });
        // Subclasses can return false from shouldLoadUrl to skip the initial load.
        if (shouldLoadUrl()) {
            loadUrl();
        }
    }

    protected H5WebView requestFileChooser() {
        return new H5WebView(activity);
    }

    private void setupTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.abo);
        contentFrame = findViewById(R.id.hl);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                // Back walks the web history first and leaves only at its start: it calls
                // backListener when hardwareSwitchEnabled is set and a listener was given, and
                // finishes the activity otherwise.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (hardwareSwitchEnabled && backListener != null) {
                        backListener.run();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
        applyUrlStyle(url);
    }

    protected void applyUrlStyle(final String url) {
        if (url == null) {
            return;
        }
        // Branches are tried in order, so isfullscreen=1 wins over the other flags. For example, a
        // URL containing isfullscreen=1 but not isstatusbar=1 hides the title bar and, on KitKat
        // or later, pads the content by the status bar height.
        if (url.contains("isfullscreen=1")) {
            titleBar.setVisibility(View.GONE);
            if (url.contains("isstatusbar=1")) {
                contentFrame.setPadding(0, 0, 0, 0);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentFrame.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
                } else {
                    contentFrame.setPadding(0, 0, 0, 0);
                }
            }
        } else if (url.contains(QUANZI_TRANSPARENT_FALG)) {
            // In this mode the title bar stays but turns transparent, with its title and right
            // button hidden, and the content is padded by the status bar height.
            titleBar.setCustomStatusBarColor(im.zego.lyricview.R.color.transparent);
            titleBar.setBackgroundColor(ContextCompat.getColor(activity, im.zego.lyricview.R.color.transparent));
            titleBar.setRightImgBtnVisibility(View.INVISIBLE);
            titleBar.setTitleVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentFrame.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
            } else {
                contentFrame.setPadding(0, 0, 0, 0);
            }
        } else if (url.contains("justshowstatusbar=1")) {
            contentFrame.setPadding(0, 0, 0, 0);
            titleBar.hideTopLayoutWithContent();
        } else {
            if (url.contains(H5_URL_NO_LEFT_BUTTON)) {
                // Also setting leftButtonHidden keeps the button hidden when updateBackButton runs
                // after later navigation.
                leftButtonHidden = true;
                titleBar.setLeftBtnVisible(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The content is padded by the R.dimen.jv dimension plus the status bar height
                // when the title bar is visible, else by the status bar height alone; before
                // KitKat no padding is set here.
                int paddingTop = 0;
                if (titleBar.getVisibility() == VISIBLE) {
                    paddingTop = (int) getResources().getDimension(R.dimen.jv) + ScreenUtils.getStatusBarHeight(activity);
                } else {
                    paddingTop = ScreenUtils.getStatusBarHeight(activity);
                }
                contentFrame.setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    public void setLoadingPaddingTop(final int paddingTop) {
        // Zero or negative values are ignored, so this cannot clear a padding that is already set.
        if (loadingView != null && paddingTop > 0) {
            loadingView.setPadding(0, paddingTop, 0, 0);
        }
    }

    private void loadUrl() {
        // Offline, only the error view is shown and nothing loads; retry repeats this check.
        if (NetworkUtils2.isNetworkAvailable(activity)) {
            if (!disableLoading) {
                loadingView.show();
            }
            webView.loadUrl(this.url);
            // WebView.loadUrl returns before the page finishes, so this hook runs as soon as the
            // load starts, not when the content is ready.
            onContentLoaded();
        } else {
            loadingView.showError();
        }
    }

    private void setH5Title(final String title) {
        // A title from the PageConfig always wins; the page's own title is used only when none was
        // configured. An empty page title, or one of the listed placeholder titles such as
        // about:blank, clears the title text instead.
        if (!TextUtils.isEmpty(this.title)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitelText("");
            return;
        }
        if ("找不到网页".equals(title) || "网页无法打开".equals(title) || "about:blank".equals(title)) {
            titleBar.setTitelText("");
            return;
        }
        titleBar.setTitelText(title);
    }

    public void setBackgroundTransparent(boolean setTransparent) {
        // Needs init to have run, since it touches the title bar, frame, container, loading view
        // and web view; the web view background's alpha is also forced to 0 or 255.
        if (setTransparent) {
            titleBar.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
            contentFrame.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
            contentContainer.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
            loadingView.setMaskVisible(true);
            loadingView.setLoadingBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
            webView.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        } else {
            titleBar.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_background));
            contentFrame.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.commontitle_statusbar_color));
            contentContainer.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_background));
            loadingView.setMaskVisible(false);
            loadingView.setLoadingBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_background));
            webView.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_background));
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(255);
            }
        }

    }

    private void updateBackButton() {
        // The left button shows only when the web view has history and neither the config nor the
        // URL hid it.
        if (!webView.canGoBack() || leftButtonHidden) {
            titleBar.setLeftBtnVisible(false);
        } else {
            titleBar.setLeftBtnVisible(true);
        }
    }

    public void setCacheMode(int cacheMode) {
        // Has no effect before init creates the web view.
        if (webView != null) {
            webView.setCacheMode(cacheMode);
        }
    }

    public void setDisableLoading(boolean disableLoading) {
        this.disableLoading = disableLoading;
    }

    private void showError() {
        // Called from onReceivedError; the error view's retry reloads through loadUrl.
        loadingView.showError();
        webView.loadUrl("");
    }

    private void releaseWebView() {
        // Detaches the view from the container before destroying it. Any exception is printed and
        // swallowed, so onDestroy still releases the loading view and a render-crash rebuild can
        // go on.
        try {
            contentContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void retry() {
        loadUrl();
    }

    protected void hideLoading() {
        loadingView.hide();
    }

    public void onAttached() {

    }

    public void onResume() {
        // isAvailable lets subclasses skip the appear and disappear calls; by default they always
        // run.
        if (isAvailable()) {
            webView.onAppear();
        }
    }

    public void onPause() {
        if (isAvailable()) {
            webView.onDisappear();
        }
    }

    public void onDestroy() {
        // Set before release so that a renderer crash reported afterwards does not rebuild the web
        // view.
        destroyed = true;
        releaseWebView();
        loadingView.release();
    }

    /**
     * The empty hooks and defaults below are for subclasses; the two callback getters return null
     * here, which the inner clients treat as having no callback.
     */
    protected void onWebViewCreated() {

    }

    protected boolean shouldLoadUrl() {
        return true;
    }

    protected void onContentLoaded() {

    }

    protected void onLayoutReady() {

    }

    protected boolean isAvailable() {
        return true;
    }

    protected JsDialogHandler getCommonWebChromeClientCallBack() {
        return null;
    }

    protected WebViewCallbacks getCommonWebViewClientCallBack() {
        return null;
    }

    /**
     * Extends FileChooserChromeClient, so file requests from the page still open the image
     * chooser.
     */
    private class ProgressChromeClient extends FileChooserChromeClient {

        public ProgressChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Progress of 100 hides the loader and offers the page title to setH5Title. Every
            // progress value, 100 included, is also forwarded to chromeCallback.
            if (newProgress >= 100) {
                hideLoading();
                setH5Title(webView.getTitle());
            }
            if (chromeCallback != null) {
                chromeCallback.onProgress(webView, newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (chromeCallback != null) {
                chromeCallback.onConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private class H5WebViewClient extends ExternalLinkWebViewClient {

        H5WebViewClient(Activity context, WebView webView) {
            super(context, webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The optional callbacks get the first chance at a URL, and returning true stops the
            // load; otherwise the external-link client decides.
            if (webViewCallbacks != null) {
                if (webViewCallbacks.shouldOverrideUrl(webView, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Refreshing on both start and finish keeps the back button in step with the web
            // history as navigation goes on.
            updateBackButton();
            if (webViewCallbacks != null) {
                webViewCallbacks.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            updateBackButton();
            if (webViewCallbacks != null) {
                webViewCallbacks.onPageFinished(webView, url);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The error view is shown before the optional callback is told about the error.
            showError();
            if (webViewCallbacks != null) {
                webViewCallbacks.onError(webView, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Rebuild the web view after a render crash, at most twice and never after destroy
            if (BlackGroupManager.isRecoverEnabled()) {
                // Example: the first crash raises the count from 0 to 1 and rebuilds, the second
                // from 1 to 2 and rebuilds, and the third returns true without a rebuild.
                // Returning true tells the WebView the app handled the crash.
                if (renderCrashCount >= 2) {
                    return true;
                }
                if (destroyed) {
                    return true;
                }
                renderCrashCount++;
                // Only the current web view is rebuilt; setupWebView replaces the webView field
                // and both clients.
                if (view == webView) {
                    releaseWebView();
                    setupWebView();
                    return true;
                }
            }
            return super.onRenderProcessGone(view, detail);
        }
    }
}
