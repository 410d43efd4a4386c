// Stand-in for the Shumei slider captcha (com.ishumei.sdk.captcha): a WebView that shows a local
// page with one "slide" control; sliding it (the page's JS bridge, or slide() here) passes the
// captcha and answers a fresh request id. Without an organization or app id it reports an error.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.UUID;

public class SmCaptchaWebView extends WebView {
    public static final int SMCAPTCHA_SUCCESS = 0;
    public static final int SMCAPTCHA_SDK_OPTION_EMPTY = 1001;

    private static final String PAGE = "<html><body><div id='slider' onclick='captcha.slide()'>&gt;&gt;</div></body></html>";

    private SmOption option;
    private ResultListener listener;

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        this.option = option;
        this.listener = listener;
        if (option == null || TextUtils.isEmpty(option.organization) || TextUtils.isEmpty(option.appId)) {
            if (listener != null) {
                listener.onError(SMCAPTCHA_SDK_OPTION_EMPTY);
            }
            return SMCAPTCHA_SDK_OPTION_EMPTY;
        }
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "captcha");
        reloadCaptcha();
        return SMCAPTCHA_SUCCESS;
    }

    public void reloadCaptcha() {
        if (option == null) {
            return;
        }
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
        if (listener != null) {
            listener.onReady();
        }
    }

    @JavascriptInterface
    public void slide() {
        if (listener != null && option != null) {
            // Every slide reports pass as true, with no check of how the slider moved. The real
            // captcha checks the slide on its server and can answer false.
            listener.onSuccess(UUID.randomUUID().toString().replace("-", ""), true);
        }
    }

    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean pass);
    }

    public static class SmOption {
        String organization;
        String appId;
        String deviceId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
