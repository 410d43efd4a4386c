/*
 * Base FrameLayout for web content views, holding the creating Activity and a version string.
 * Subclasses provide loading and readiness. setCookie stores a non-empty cookie for a URL through
 * CookieManager and syncs the legacy CookieSyncManager before and after writing it. isVersionOne
 * is true only for exactly "v1", so a null version gives false.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class WebContainerView extends FrameLayout {
    public Activity activity;
    public final String version;

    public WebContainerView(Activity activity,String version) {
        super(activity);
        this.activity = activity;
        this.version = version;
    }


    public abstract void loadContent();
    public abstract boolean isContentReady();

    public void setCookie(String url ,String cookie){
        if(!TextUtils.isEmpty(cookie)){
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity.getApplicationContext());
            cookieSyncManager.sync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    public boolean isVersionOne(){
        return "v1".equals(version);
    }


    /**
     * WebView.resumeTimers acts on every WebView in the process. A null view is skipped, and
     * anything thrown is ignored.
     */
    public static void resumeWebViewTimers(WebView webView) {
        if(webView != null){
            try {
                webView.resumeTimers();
            }catch (Throwable throwable){
            }
        }
    }

}
