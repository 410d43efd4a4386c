/*
 * Wraps a WoWoTaskH5WebView in a page: the constructor inflates R.layout.ki into this view and
 * looks up the web view. Each page lifecycle callback runs the base behaviour first and then the
 * matching web view call (refresh, resume, pause or destroy).
 */
package elvemex;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.sollavo.busniess.main.view.widget.WoWoTaskH5WebView;
import com.xyz.wowokaihei.R;

/**
 * Page that hosts a task H5 web view and forwards page lifecycle events to it.
 */

public class H5WebViewPage extends BasePageView {

    private WoWoTaskH5WebView webView;

    public H5WebViewPage(FragmentActivity context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ki, this);
        // The lookup has to succeed here, because every lifecycle override uses webView without a
        // null check.
        webView = findViewById(R.id.jw);
    }

    @Override
    public void onPageRefresh() {
        super.onPageRefresh();
        webView.refresh();
    }

    @Override
    public void onPageResume(boolean fromMsgFragment) {
        super.onPageResume(fromMsgFragment);
        webView.onResume();
    }

    @Override
    public void onPagePause(boolean fromMsgFragment) {
        super.onPagePause(fromMsgFragment);
        webView.onPause();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        webView.destroyWebView();
    }
}
