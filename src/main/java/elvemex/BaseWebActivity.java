/*
 * Shows a page in a `CommonWebView` that is created in code and added to a container. `onCreate`
 * parses intent extras and URL flags first, then builds the title bar, the views and the web view,
 * starts loading, and registers as an `EventBus` observer that `onDestroy` removes. Substring
 * flags in the URL, such as `isfullscreen=1` or `touming=1`, decide title bar visibility, status
 * bar mode, top padding and back behaviour. Two inner clients forward page, error, progress and JS
 * dialog events to optional hooks from `createUrlInterceptor` and `createJsHandler`, which
 * subclasses override; the defaults return null. A render process crash rebuilds the web view and
 * reloads, at most `RECOVER_MAX_COUNT` times.
 */
package elvemex;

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
import com.sollavo.busniess.nativeh5.view.widget.FileChooserChromeClient;
import com.sollavo.busniess.nativeh5.view.widget.CommonWebView;
import com.sollavo.busniess.nativeh5.view.widget.ExternalLinkWebViewClient;
import com.sollavo.busniess.nativeh5.view.widget.WoWoCommonLoadingView;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * H5基础页面，负责展示 Web 页面，支持 JS 交互和基础功能
 */
public class BaseWebActivity extends BaseActivity implements Observer {

    /**
     * Compared against `renderCrashCount`, which is never reset. Once two rebuilds have happened,
     * later crashes are only swallowed (return true) with no reload.
     */
    private static final int RECOVER_MAX_COUNT = 2;

    protected CommonWebView webView;
    protected TitleBar titleBar;
    protected WoWoCommonLoadingView loadingView;

    protected String url;
    protected String fromSource;
    private String html;
    private String pageTitle;
    private boolean hideTitle;
    private boolean showShareButton;
    protected boolean hideTitleLeft;
    private boolean forbidSlide;
    /**
     * Defaults to true. `parseIntent` clears it only for full screen with `isstatusbar=1`, or for
     * `touming=1`, and `systemBar=1` takes precedence over both.
     */
    private boolean systemBarEnabled = true;
    /**
     * Cleared by `need_back=0` in the URL; the system back then finishes the activity instead of
     * stepping back in web history. The title bar's left button does not check this flag.
     */
    private boolean needBack = true;

    private ResultCallback resultCallback;

    private ViewGroup rootContainer;
    private FrameLayout contentLayout;
    private int renderCrashCount;
    private SVGAImageView svgaView;

    /**
     * Both clients are replaced, along with the web view, on each `setupWebView` call.
     */
    private FileChooserChromeClient webChromeClient;
    private ExternalLinkWebViewClient webViewClient;
    private LinearLayout webContainer;
    private WebViewCallbacks urlInterceptor;
    private JsDialogHandler jsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must be parsed before super.onCreate, because shouldUseTransparentStatusBar(), which the
        // base class may consult there, depends on systemBarEnabled.
        parseIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        initTitleBar();
        bindViews();
        if (shouldAutoLoad()) {
            startLoad();
        }
        // Removed again in `onDestroy`.
        EventBus.getDefault().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeBridge();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseBridge();
    }

    private void bindViews() {
        rootContainer = findViewById(R.id.a6u);
        webContainer = findViewById(R.id.atg);
        loadingView = findViewById(R.id.ar2);
        // `setupWebView` adds the web view to `webContainer`, so it must run after that lookup.
        setupWebView();
        loadingView.setOnErrorClickListener(new WoWoCommonLoadingView.ErrorClickListener() {
            @Override
            public void onRetry() {
                retryLoad();
            }
        });

        if (url != null && url.contains("dogSpecialBg=1")) {
            loadingView.useDefaultBackground();
        }
    }

    private void setupWebView() {
        // Each call builds a new web view and new clients and asks the factory methods for hooks
        // again, so a rebuild after a render crash is wired the same way as the first build.
        webView = new CommonWebView(this);
        urlInterceptor = createUrlInterceptor();
        jsHandler = createJsHandler();
        webChromeClient = new CustomWebChromeClient(this);
        webViewClient = new CustomWebViewClient(this, webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webContainer.addView(webView);
    }

    protected void initTitleBar() {
        titleBar = findViewById(R.id.abo);
        contentLayout = findViewById(R.id.hl);

        // A true `title_bar_back` extra hides the left button.
        if (getIntent().getBooleanExtra("title_bar_back", false)) {
            titleBar.setLeftBtnVisible(false);
        }

        // A title from the intent stays fixed, because `updateTitle` returns early whenever
        // `pageTitle` is set.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleBar.setTitelText(pageTitle);
        }

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                // The left button hides the keyboard, then steps back in web history or finishes.
                // Unlike `onBackPressed`, it ignores `needBack`.
                if (ScreenUtils.isKeyboardShowing(BaseWebActivity.this)) {
                    ScreenUtils.hideKeyboard(BaseWebActivity.this);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        String bgColor = getIntent().getStringExtra("title_bar_bg");
        if (!TextUtils.isEmpty(bgColor)) {
            // Color.parseColor throws IllegalArgumentException on a malformed value such as
            // "red1", and such a value is ignored.
            try {
                titleBar.setBackgroundColor(Color.parseColor(bgColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // `showShareBtn` only calls these two hooks, which are empty in this class.
        if (showShareButton) {
            prepareShare();
            onShareSetup();
        }

        // Flags are checked in priority order: `isfullscreen=1`, then `touming=1`, then the
        // default. Example: a URL containing both `isfullscreen=1` and `touming=1` hides the title
        // bar and never applies the transparent settings.
        if (this.url!=null) {
            if (this.url.contains("KeyBoardAdjust=1")) {
                KeyboardHeightAdjuster.attach(this,false);
            }
            if (this.url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
                // With `isstatusbar=1`, content starts at the top edge, and
                // `isStatusBarFontBlack=1` requests dark status bar text. Without it, the status
                // bar height is reserved as top padding.
                if (this.url.contains("isstatusbar=1")) {
                    contentLayout.setPadding(0, 0, 0, 0);
                    if (this.url.contains("isStatusBarFontBlack=1")) {
                        setStatusBarDark(true);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        contentLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                    } else {
                        contentLayout.setPadding(0, 0, 0, 0);
                    }
                }
            } else if(this.url.contains("touming=1")) {
                titleBar.setCustomStatusBarColor(im.zego.lyricview.R.color.transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, im.zego.lyricview.R.color.transparent));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    contentLayout.setPadding(0, 0, 0, 0);
                }
            } else {
                // The default case adds the status bar height to the existing top padding instead
                // of replacing it.
                if (this.url.contains("isHideLeft=1")) {
                    hideTitleLeft = true;
                    titleBar.setLeftSecondBtnVisible(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayout.setPadding(0, contentLayout.getPaddingTop() + ScreenUtils.getStatusBarHeight(this), 0, 0);
                }
            }
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // The URL goes through `UrlHelper.processUrl` before any flag check. Every flag is a plain
        // substring test on the processed URL.
        this.url = UrlHelper.getInstance().processUrl(intent.getStringExtra("url"));
        this.fromSource = intent.getStringExtra("from");
        this.html = intent.getStringExtra("html");
        this.pageTitle = intent.getStringExtra("title");
        this.hideTitle = intent.getBooleanExtra("hideTitle", false);
        this.showShareButton = intent.getBooleanExtra("showShareBtn", false);
        this.hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);
        // `systemBar=1` is tested first, so it keeps `systemBarEnabled` true even for a
        // full-screen or `touming` URL.
        if (this.url != null && this.url.contains("systemBar=1")) {
            this.systemBarEnabled = true;
        } else if (this.url != null && ((this.url.contains("isfullscreen=1") && this.url.contains("isstatusbar=1")) || this.url.contains("touming=1"))) {
            this.systemBarEnabled = false;
        }
        if (this.url != null && this.url.contains("need_back=0")) {
            this.needBack = false;
        }
        // `forbidSlide` stays false for a null or empty URL.
        if (!TextUtils.isEmpty(this.url)) {
            this.forbidSlide = this.url.contains("forbidSlide=1");
        }
    }

    /**
     * When offline, the error view is shown without loading; its retry button runs this again
     * through `retryLoad`.
     */
    private void loadPage() {
        if (NetworkUtils2.isNetworkAvailable(this)) {
            loadingView.show();
            // A non-empty `html` extra takes precedence over `url` and is loaded as data with a
            // fixed base URL.
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            loadingView.showError();
        }
    }

    /**
     * `startLoad` and `doLoad` only forward to `loadPage`; `onCreate` and `retryLoad` both go
     * through them.
     */
    private void startLoad() {
        doLoad();
    }

    private void doLoad() {
        loadPage();
    }

    /**
     * Called when progress reaches 100. An empty title, either of the two fixed page titles,
     * "about:blank", or any title when `hideTitle` is set clears the bar text.
     */
    private void updateTitle(String title) {
        if (!TextUtils.isEmpty(pageTitle)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitelText("");
        } else if ("找不到网页".equals(title) || "网页无法打开".equals(title) || "about:blank".equals(title)) {
            titleBar.setTitelText("");
        } else if (hideTitle) {
            titleBar.setTitelText("");
        } else {
            titleBar.setTitelText(title);
        }
    }

    /**
     * The second left button shows only while there is history and `hideTitleLeft` is false. It is
     * refreshed on each page start and finish.
     */
    private void updateBackButton() {
        if (webView.canGoBack() && !hideTitleLeft) {
            titleBar.setLeftSecondBtnVisible(true);
        } else {
            titleBar.setLeftSecondBtnVisible(false);
        }
    }

    /**
     * Called from `onReceivedError`. It shows the error view and clears the title before the
     * interceptor is notified.
     */
    private void showError() {
        loadingView.showError();
        titleBar.setTitelText("");
        webView.loadUrl("");
    }

    protected void hideLoading() {
        loadingView.hide();
    }

    /**
     * The web view is detached from its container before it is stopped and destroyed. Exceptions
     * are printed and ignored, so both `onDestroy` and the crash rebuild carry on.
     */
    private void destroyWebView() {
        try {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ValueHolder) {
            ValueHolder valueHolder = (ValueHolder) arg;
            if (valueHolder.getStatus() == 25) {
                Object payload = valueHolder.getPayload();
                if (payload instanceof BaseResp && resultCallback != null) {
                    resultCallback.onResult((BaseResp) payload);
                }
            }
        }
    }

    protected void retryLoad() {
        startLoad();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack() && needBack) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        loadingView.release();
        if (svgaView != null && svgaView.isAnimating()) {
            svgaView.stopAnimation();
        }
        EventBus.getDefault().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is passed on to the file chooser client.
        if (requestCode == 1) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return systemBarEnabled;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    private void prepareShare() {

    }

    protected void onShareSetup() {

    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    protected WebViewCallbacks createUrlInterceptor() {
        return null;
    }

    protected JsDialogHandler createJsHandler() {
        return null;
    }

    public interface ResultCallback {
        void onResult(BaseResp baseResp);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private class CustomWebViewClient extends ExternalLinkWebViewClient {

        CustomWebViewClient(Activity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An interceptor returning true consumes the URL. Otherwise, or with no interceptor,
            // the base client decides.
            if (urlInterceptor != null) {
                if (urlInterceptor.shouldOverrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The back button is refreshed before the interceptor hook runs, on both start and
            // finish, so it follows the history as pages change.
            updateBackButton();
            if (urlInterceptor != null) {
                urlInterceptor.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();
            if (urlInterceptor != null) {
                urlInterceptor.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError();
            if (urlInterceptor != null) {
                urlInterceptor.onError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Recovery runs only when `BlackGroupManager` allows it. Crashes past the limit, or in
            // a dead activity, are swallowed. Example: a third crash, with the count already at 2,
            // returns true without rebuilding. Only the current web view is rebuilt; a crash
            // reported for another view falls through to the base client after the count has still
            // grown.
            if (BlackGroupManager.isRecoverEnabled()) {
                if (renderCrashCount >= RECOVER_MAX_COUNT) {
                    return true;
                }
                if (isActivityDead()) {
                    return true;
                }
                renderCrashCount++;
                // 渲染进程崩溃后重建 WebView 并重新加载
                if (view == webView) {
                    destroyWebView();
                    setupWebView();
                    loadPage();
                    return true;
                }
            }

            return super.onRenderProcessGone(view, detail);
        }
    }

    private class CustomWebChromeClient extends FileChooserChromeClient {
        public CustomWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100, the loading view is hidden and the title is taken from the page. The JS
            // handler receives every progress value, not only 100.
            if (newProgress >= 100) {
                hideLoading();
                updateTitle(view.getTitle());
            }
            if (jsHandler != null) {
                jsHandler.onProgress(view, newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A handler returning true consumes the alert; otherwise, or with no handler, the base
            // client shows it.
            if (jsHandler != null) {
                if (jsHandler.handleJsAlert(view, url, message, result)) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirms follow the same rule as alerts: true from the handler consumes them, and
            // anything else goes to the base client.
            if (jsHandler != null) {
                if (jsHandler.handleJsConfirm(view, url, message, result)) {
                    return true;
                }
                return super.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }


    }

}
