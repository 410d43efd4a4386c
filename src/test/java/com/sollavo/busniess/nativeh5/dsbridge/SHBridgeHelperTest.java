/*
 * Drives SHBridgeHelper the way a page would. The helper registers a JavaScript interface named
 * "_SHBridge" on a WebView, and each test calls its postMessage through reflection with a JSON
 * message holding a method, params and an optional callback. The synchronous reply is JSON with a
 * code: 1 when the method was found and 2 for an unknown one. Asynchronous answers and page
 * listeners show up as the last JavaScript the shadow WebView evaluated, once the main looper has
 * drained.
 */
package com.sollavo.busniess.nativeh5.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import elvemex.EventBus;

/**
 * The JS bridge: a page's postMessage on "_SHBridge" reaches the named native method, a
 * synchronous one answers at once, an asynchronous one answers through SHBridge.handle with the
 * page's callback id, and a name that no handler has is answered "method undefined".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SHBridgeHelperTest {

    /**
     * Registered with null as the second argument, after which messages reach its methods by their
     * bare names "echoSync" and "toastAsync".
     */
    public static class Handler {
        /**
         * Set by toastAsync, so the test can see which params the bridge delivered.
         */
        String lastMsg;

        @JavascriptInterface
        public JSONObject echoSync(JSONObject args) throws Exception {
            // Returns params.msg under "echo"; the test finds this object as the reply's "data".
            return new JSONObject().put("echo", args.optJSONObject("params").optString("msg"));
        }

        @JavascriptInterface
        public void toastAsync(JSONObject args, BridgeCallback callback) {
            lastMsg = args.optJSONObject("params").optString("msg");
            // The value given to resolve becomes the "data" of the SHBridge.handle call sent back
            // to the page.
            callback.resolve("shown");
        }
    }

    private WebView webView;
    private Handler handler;
    private SHBridgeHelper helper;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        webView = new WebView(app);
        helper = new SHBridgeHelper();
        helper.attachWebView(webView);
        handler = new Handler();
        helper.addJavascriptObject(handler, null);
    }

    /**
     * Calls the registered interface's postMessage as page JavaScript would and parses its string
     * result as JSON. setAccessible lets invoke reach the method even when the interface's class
     * is not public.
     */
    private JSONObject post(String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_SHBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        return new JSONObject((String) postMessage.invoke(bridge, message));
    }

    @Test
    public void asyncCallReachesHandlerAndAnswersThePageCallback() throws Exception {
        JSONObject ret = post("{\"method\":\"toastAsync\",\"params\":{\"msg\":\"hi\"},\"callback\":\"cb7\"}");
        // Code 1 here only acknowledges the message; the handler's effects appear after the looper
        // drains.
        assertEquals(1, ret.getInt("code"));
        // The asynchronous call and its answer are posted to the main thread, so nothing is
        // visible before this drain.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hi", handler.lastMsg);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:SHBridge.handle("));
        // The answer carries the page's callback id "cb7" and the value the handler resolved with.
        assertTrue(js, js.contains("\"callback\":\"cb7\"") && js.contains("\"data\":\"shown\""));
    }

    @Test
    public void syncCallAnswersWithItsResult() throws Exception {
        JSONObject ret = post("{\"method\":\"echoSync\",\"params\":{\"msg\":\"abc\"}}");
        assertEquals(1, ret.getInt("code"));
        assertEquals("abc", ret.getJSONObject("data").getString("echo"));
    }

    @Test
    public void unknownMethodIsAnsweredUndefined() throws Exception {
        // An unregistered name is answered at once with code 2 and a message, and no data.
        JSONObject ret = post("{\"method\":\"noSuchMethod\",\"params\":{}}");
        assertEquals(2, ret.getInt("code"));
        assertEquals("method undefined", ret.getString("message"));
    }

    @Test
    public void registeredPageListenerHearsNetworkChange() throws Exception {
        // Registers the page callback "netCb" for the "networkChange" event through the bridge's
        // own SHBridge namespace.
        post("{\"method\":\"SHBridge.registerMethodAsync\",\"params\":{\"msg\":\"networkChange\"},"
                + "\"callback\":\"netCb\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The test expects the Integer 1 posted on the shared EventBus to reach the network-change
        // listener and to be forwarded to the page under "netCb".
        EventBus.getInstance().post(1);
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"callback\":\"netCb\""));
    }
}
