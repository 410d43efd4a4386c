/*
 * The blocking authV2 call runs on a pool thread. Its result map is wrapped as a JSONObject and
 * handed to the bridge callback from the main thread.
 */
package elvemex;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.sollavo.busniess.nativeh5.dsbridge.BridgeCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Runs an H5 page's Alipay authorisation (its signed auth info) off the main thread and answers
 * the page with the Alipay result: resultStatus, result and memo.
 */
public class AlipayAuthHelper {

    private final BridgeCallback handler;

    public AlipayAuthHelper(BridgeCallback handler) {
        this.handler = handler;
    }

    public void startAuth(final Activity activity, final String authInfo) {
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the Alipay flow returns its result map.
                final Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.resolve(new JSONObject(result));
                    }
                });
            }
        });
    }
}
