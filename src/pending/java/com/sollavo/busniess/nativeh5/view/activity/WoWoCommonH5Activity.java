/*
 * Hosts one web page in a WebView inside an activity, configured by intent extras and by flags
 * found as substrings of the target URL. onCreate reads the extras, builds the title bar, creates
 * the WebView with the two inner client classes, and then loads either raw HTML or the URL behind
 * a loading or error view. The clients update the title and left button as pages progress, pass
 * events to optional callbacks that subclasses supply, and can rebuild the WebView when its render
 * process dies. The activity also observes the app event bus and passes one event type to a
 * registered listener until onDestroy unregisters it.
 */
package com.sollavo.busniess.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zalronix.SVGAImageView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.sollavo.business.app.base.BaseActivity;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.app.manager.AppEventBus;
import com.sollavo.business.app.manager.UrlManager;
import com.sollavo.busniess.nativeh5.listener.WebChromeCallback;
import com.sollavo.busniess.nativeh5.listener.WebViewCallback;
import com.sollavo.busniess.nativeh5.view.widget.BaseWebChromeClient;
import com.sollavo.busniess.nativeh5.view.widget.BaseWebViewClient;
import com.sollavo.busniess.nativeh5.view.widget.CommonLoadingView;
import com.sollavo.busniess.nativeh5.view.widget.CommonWebView;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.common.view.widget.TitleBar;
import com.sollavo.lib.common.util.ActivityStates;
import com.sollavo.lib.common.util.KeyboardAdjustUtils;
import com.sollavo.lib.common.util.ScreenUtils;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

public class WoWoCommonH5Activity extends BaseActivity implements Observer {
    /**
     * 页面URL
     */
    protected String url;

    /**
     * 页面来源
     */
    protected String fromSource;

    /**
     * 要加载的html内容
     */
    private String htmlContent;

    /**
     * When non-empty, this fixed title takes priority over any page title in updateTitle.
     */
    private String titleText;
    private boolean hideTitle;
    /**
     * When true, initTitleBar calls initShareButton and then the onShareButtonShown hook.
     */
    private boolean showShareBtn;
    /**
     * Starts from the "hide_title_left" extra and is also set by "isHideLeft=1" in the URL; while
     * true, updateBackButton keeps the left button hidden.
     */
    protected boolean hideLeftButton;

    //web view
    protected CommonWebView webView;
    /**
     * The WebView is added here, and destroyWebView empties it so that a rebuilt WebView can be
     * added again.
     */
    private LinearLayout webViewContainer;
    private BaseWebChromeClient chromeClient;
    private BaseWebViewClient webClient;

    protected CommonLoadingView loadingView;
    private ViewGroup rootView;
    private SVGAImageView svgaImageView;
    protected TitleBar titleBar;
    private FrameLayout webFrame;

    /**
     * 保存回调
     */
    private WebViewCallback webListener;
    /**
     * The WebChromeHandler consults this for progress and JS dialogs; it is filled from
     * createWebListener and may be null.
     */
    private WebChromeCallback chromeListener;

    /**
     * useSystemBar returns this; readIntentExtras clears it for some URL flags unless
     * "systemBar=1" is also present.
     */
    private boolean systemBarEnabled = true;
    /**
     * False when the URL contains "need_back=0", so the back key finishes the activity instead of
     * going back in history.
     */
    private boolean backEnabled = true;

    /**
     * Counts render-process recoveries for the whole activity and is never reset, so at most two
     * rebuilds happen.
     */
    private int renderCrashCount;
    /**
     * True only when the URL is non-empty and contains "forbidSlide=1", otherwise false.
     */
    private boolean forbidSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the URL-derived flags are already set if the
        // base class queries overrides such as useSystemBar. initTitleBar and initViews also
        // branch on these flags.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_h5);
        initTitleBar();
        initViews();
        // A subclass that returns false here must start loading itself, for example through
        // onLoadRetry.
        if (shouldLoadOnCreate()) {
            startLoad();
        }
        // Pairs with deleteObserver in onDestroy.
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView was created during onCreate, so it exists for every resume and pause.
        webView.resumeWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        webViewContainer = findViewById(R.id.webViewContainer);
        loadingView = findViewById(R.id.view_loading);

        // initWebView needs webViewContainer, so it runs after the view lookups.
        initWebView();

        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                onLoadRetry();
            }
        });
        // "dogSpecialBg=1" anywhere in the URL switches the loading view to its special
        // background.
        if (url != null && url.contains("dogSpecialBg=1")) {
            loadingView.setSpecialBackground();
        }
    }

    private void initWebView() {
        // A new WebView is made on each call, because render recovery calls this again after
        // destroyWebView and replaces webView and both clients.
        webView = new CommonWebView(this);

        //web listener
        webListener = createChromeListener();
        // The WebChromeCallback stored here comes from createWebListener, while the line above
        // takes the WebViewCallback from createChromeListener. Both are requested again on every
        // rebuild.
        chromeListener = createWebListener();

        chromeClient = new WebChromeHandler(this);
        // The clients are inner classes, so they read the activity's current fields at callback
        // time.
        webClient = new WebViewHandler(this, webView);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webViewContainer.addView(webView);

    }

    /**
     * 初始化头部
     */
    protected void initTitleBar() {
        // 使用通用titlebar
        titleBar = findViewById(R.id.titleBar);
        webFrame = findViewById(R.id.fg_web);
        if (getIntent().getBooleanExtra("title_bar_back", false)) {
            // 返回箭头
            titleBar.setBackArrowVisible(false);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleBar.setTitelText(titleText);
        }
        // 点击左上角触发事件
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Closes the keyboard first, then goes back in history or finishes. Unlike
                // onBackPressed, this ignores backEnabled.
                if (ScreenUtils.isKeyboardShowing(WoWoCommonH5Activity.this)) {
                    ScreenUtils.hideKeyboard(WoWoCommonH5Activity.this);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        String customTitlebarColor = getIntent().getStringExtra("title_bar_bg");

        if (!TextUtils.isEmpty(customTitlebarColor)) {
            // Color.parseColor throws IllegalArgumentException on a malformed value, for example
            // "#GGG", and such a value is ignored.
            try {
                titleBar.setBackgroundColor(Color.parseColor(customTitlebarColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // The share hook runs only after initShareButton.
        if (showShareBtn) {
            initShareButton();
            onShareButtonShown();
        }

        // Each flag is a plain substring match, so "isfullscreen=10" also matches
        // "isfullscreen=1".
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                KeyboardAdjustUtils.setKeyboardAdjust(this, false);
            }

            // Fullscreen takes priority over "touming=1": a URL with "isfullscreen=1&touming=1"
            // hides the title bar and skips the transparent styling.
            if (url.contains("isfullscreen=1")) {
                //全屏展示
                titleBar.setVisibility(View.GONE);
                // With a transparent status bar the page draws under it at zero padding. Otherwise
                // the top padding equals the status bar height.
                if (url.contains("isstatusbar=1")) {
                    webFrame.setPadding(0, 0, 0, 0);
                    if (url.contains("isStatusBarFontBlack=1")) {
                        //状态栏字体和图标色黑
                        setStatusBarFontDark(true);
                    }
                } else {
                    //如果传的不是透明状态栏，默认给statusbar高度
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                    } else {
                        webFrame.setPadding(0, 0, 0, 0);
                    }
                }
            } else if (url.contains("touming=1")) {
                // 透明标题栏
                titleBar.setCustomStatusBarColor(com.svglibrary.R.color.transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, com.svglibrary.R.color.transparent));
                // Only the bar's background and contents are made invisible, and the bar keeps its
                // layout space.
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            } else {
                // "isHideLeft=1" is honoured only when the URL has neither the fullscreen flag nor
                // the "touming=1" flag.
                if (url.contains("isHideLeft=1")) {
                    this.hideLeftButton = true;
                    titleBar.setLeftBtnVisible(false);
                }
                //在原有顶部间距上加上statusbar高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The status bar height is added to the layout's existing top padding, and
                    // below KitKat the padding is left unchanged.
                    webFrame.setPadding(0, webFrame.getPaddingTop() + ScreenUtils.getStatusBarHeight(this), 0, 0);
                }
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("url");
        // Every later flag check uses the processed value rather than the raw extra.
        url = UrlManager.getInstance().processUrl(loadUrl);
        fromSource = intent.getStringExtra("from");
        htmlContent = intent.getStringExtra("html");
        titleText = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        showShareBtn = intent.getBooleanExtra("showShareBtn", false);
        hideLeftButton = intent.getBooleanExtra("hide_title_left", false);
        // Trace: "systemBar=1" keeps true; "isfullscreen=1&isstatusbar=1" gives false; "touming=1"
        // alone gives false; anything else keeps the default true. Because && binds tighter than
        // ||, the second test is (fullscreen and statusbar) or touming.
        if (url != null && url.contains("systemBar=1")) {
            systemBarEnabled = true;
        } else if (url != null && (url.contains("isfullscreen=1") && url.contains("isstatusbar=1") || url.contains("touming=1"))) {
            systemBarEnabled = false;
        }
        if (url != null && url.contains("need_back=0")) {
            backEnabled = false;
        }
        if (!TextUtils.isEmpty(url)) {
            forbidSlide = url.contains("forbidSlide=1");
        }

    }

    /**
     * 初始化分享按钮
     */
    private void initShareButton() {
    }

    /**
     * 子类可重写, 当分享按钮显示时调用
     */
    protected void onShareButtonShown() {
    }

    /**
     * 加载URL或者加载html
     */
    private void loadContent() {
        // 无网络时显示错误页
        if (ActivityStates.isNetworkAvailable(this)) {
            // The loading view is hidden again when onProgressChanged reaches 100.
            loadingView.showLoading();
            if (!TextUtils.isEmpty(htmlContent)) {
                // Non-empty HTML content takes priority, and url is then not loaded.
                webView.loadDataWithBaseURL("af", htmlContent, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            // Nothing is loaded in this case; tapping the error view calls onLoadRetry, which
            // reaches this method and checks the network again.
            loadingView.showError();
        }
    }

    /**
     * 子类可以重写此方法让页面不立即加载
     *
     * @return 是否在onCreate立即加载
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * 执行加载
     */
    private void triggerLoad() {
        loadContent();
    }

    /**
     * 触发加载操作
     */
    private void startLoad() {
        // startLoad and triggerLoad both only reach loadContent.
        triggerLoad();
    }

    @Override
    protected boolean isLoadingOverlayEnabled() {
        return false;
    }

    /**
     * Trace: a passed-in title leaves the bar alone. An empty page title, the two listed error
     * titles, "about:blank" or hideTitle all blank the title. Any other page title is shown.
     */
    private void updateTitle(String webPageTitle) {
        if (!TextUtils.isEmpty(titleText)) {
            //已经传入标题了
        } else if (TextUtils.isEmpty(webPageTitle)) {
            titleBar.setTitelText("");
        } else if ("找不到网页".equals(webPageTitle) || "网页无法打开".equals(webPageTitle) || "about:blank".equals(webPageTitle)) {
            titleBar.setTitelText("");
        } else if (hideTitle) {
            titleBar.setTitelText("");
        } else {
            titleBar.setTitelText(webPageTitle);
        }
    }

    private void updateBackButton() {
        // The left button shows only when there is history and it is not hidden, so the first page
        // has no visible left button.
        if (webView.canGoBack() && !hideLeftButton) {
            titleBar.setLeftBtnVisible(true);
        } else {
            titleBar.setLeftBtnVisible(false);
        }
    }

    /**
     * The title is cleared as well so that no stale page title stays above the error view.
     */
    private void showErrorPage() {
        loadingView.showError();
        titleBar.setTitelText("");
        webView.loadUrl("");
    }

    protected void hideLoading() {
        loadingView.hideLoading();
    }

    /**
     * The container is emptied before the WebView is destroyed. Any exception is printed and
     * swallowed, so onDestroy and render recovery continue.
     */
    private void destroyWebView() {
        try {
            webViewContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only an AppEvent of type 25 whose data is a BaseResp is passed on, and only while a
        // listener is set; everything else is ignored.
        if (o instanceof AppEvent) {
            AppEvent event = (AppEvent) o;
            switch (event.getType()) {
                // 微信回调结果
                case 25:
                    Object data = event.getData();
                    if (data instanceof BaseResp && wxListener != null) {
                        wxListener.onWxResponse((BaseResp) data);
                    }
                    break;
            }
        }
    }

    /**
     * 子类可重写
     */
    protected void onLoadRetry() {
        startLoad();
    }

    @Override
    public void onBackPressed() {
        // History navigation happens only when backEnabled is true; otherwise back always
        // finishes.
        if (webView.canGoBack() && backEnabled) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        loadingView.onRetry();
        if (svgaImageView != null && svgaImageView.lIlI0iiI00()) {
            svgaImageView.il000();
        }
        // The observer added in onCreate is removed here.
        AppEventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 goes on to the chrome client, which is the current one after any
        // rebuild.
        if (requestCode == 1) {
            chromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected boolean useSystemBar() {
        return systemBarEnabled;
    }

    /**
     * 微信回调
     */
    private WxResponseListener wxListener;

    /**
     * There is a single listener slot, and each call replaces the earlier listener.
     */
    public void setWxListener(WxResponseListener wxListener) {
        this.wxListener = wxListener;
    }

    public interface WxResponseListener {
        void onWxResponse(BaseResp baseResp);
    }

    /**
     * 子类可重写, 返回WebView页面加载回调
     *
     * @return 页面加载回调, 可为null
     */
    protected WebViewCallback createChromeListener() {
        return null;
    }

    /**
     * 用于传递WebView的js相关监听回调
     *
     * @return js相关回调, 可为null
     */
    protected WebChromeCallback createWebListener() {
        return null;
    }

    /**
     * 处理各种通知 & 请求事件
     */
    private class WebChromeHandler extends BaseWebChromeClient {
        public WebChromeHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int loadProgress) {
            // The loading view is hidden and the title refreshed only at 100, while every progress
            // value is passed to the callback.
            if (loadProgress >= 100) {
                hideLoading();
                updateTitle(webView.getTitle());
            }
            if (chromeListener != null) {
                chromeListener.onProgress(webView, loadProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (chromeListener != null) {
                boolean flag = chromeListener.onJsAlert(view, url, message, result);
                // If the callback returns true, || short-circuits and the base handler is skipped.
                // Otherwise the base handler decides.
                return flag || super.onJsAlert(view, url, message, result);
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (chromeListener != null) {
                boolean flag = chromeListener.onJsConfirm(view, url, message, result);
                // Same order as onJsAlert: the callback first, and the base handler only if the
                // callback returns false.
                return flag || super.onJsConfirm(view, url, message, result);
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }
    }

    private class WebViewHandler extends BaseWebViewClient {

        WebViewHandler(Activity activity, WebView webView) {
            super(activity, webView);
        }

        //由回调决定是否拦截URL
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webListener != null) {
                boolean flag = webListener.shouldOverrideUrl(view, url);
                // The callback can intercept the URL; if it declines, the base client decides.
                return flag || super.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            // History changes as pages start and finish, so the left button is refreshed at both
            // points.
            updateBackButton();
            if (webListener != null) {
                webListener.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            updateBackButton();
            if (webListener != null) {
                webListener.onPageFinished(webView, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // After the base handling, the error view replaces the page and then the callback is
            // told.
            showErrorPage();
            if (webListener != null) {
                webListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        //渲染进程挂掉时销毁并重建WebView，重新加载，最多两次
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Recovery happens only when polling config enables it; otherwise the base client
            // decides.
            if (PollingConfig.isWebViewRecoverEnabled()) {
                // Trace: first crash, count 0 to 1, rebuild; second, 1 to 2, rebuild; third, true
                // is returned with no rebuild.
                if (renderCrashCount >= 2) {
                    return true;
                }
                // A closed page is reported as handled without counting or rebuilding.
                if (isPageClosed()) {
                    return true;
                }
                ++renderCrashCount;
                // The count rises before this check, so a crash of some other view uses up an
                // attempt but falls through to the base handler.
                if (view == webView) {
                    destroyWebView();
                    initWebView();
                    // Goes through the same network check and loading view as the first load.
                    loadContent(); //销毁重建后加载URL
                    return true; //handle it by app
                }
            }
            return super.onRenderProcessGone(view, detail);
        }
    }
}
