/*
 * A transient activity with no layout. onCreate builds a ShareBean from the extras and hands it to
 * QqShareHelper together with shareListener. QQ's answer comes back through onActivityResult,
 * which passes it to the Tencent SDK, and the SDK calls the same listener. Every outcome finishes
 * the activity.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares to QQ (extra "type" 0) or Qzone (1) as soon as it is created, from the extras "title",
 * "summary", "targetUrl" and "imageUrl", and finishes itself once QQ answers.
 */
public class QQShareActivity extends Activity {

    /**
     * One listener for all three outcomes. Each one only finishes the activity, and no result is
     * passed back to whoever started it.
     */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            finish();
        }

        @Override
        public void onError(UiError error) {
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ShareBean shareBean = new ShareBean(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                intent.getStringExtra("targetUrl"), intent.getStringExtra("imageUrl"));
        QqShareHelper helper = new QqShareHelper(this);
        // Any value other than 1, including a missing extra, shares to QQ.
        if (intent.getIntExtra("type", 0) == 1) {
            helper.shareToQzone(shareBean, shareListener);
        } else {
            helper.shareToQq(shareBean, shareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards QQ's returned result to the SDK, which then calls shareListener. This is the
        // path through which the activity learns the share ended and finishes.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
}
