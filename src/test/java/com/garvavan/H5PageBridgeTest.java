/*
 * Robolectric tests drive the H5 screen's "_SHBridge" JavaScript interface against one
 * StandInServer that the class starts and stops. Each test logs a number in and opens the H5
 * screen. It then takes the CommonWebView as the holder's first child and sends JSON messages
 * (method, params, optional callback names) to the bridge's postMessage by reflection. A
 * synchronous call is checked on the JSON string postMessage returns. Asynchronous calls are
 * checked on the last JavaScript the shadow web view evaluated, on dialogs, or on the view tree.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.nativeh5.view.widget.CommonWebView;
import com.xyz.wowokaihei.R;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import elvemex.AccountManager;
import elvemex.AirdropCounter;
import elvemex.ConfigManager;
import elvemex.DensityUtils;
import elvemex.PollingRequester;
import wowo.server.StandInServer;

/**
 * An H5 page opened from the settings screen's item loads its address in the H5 screen's web
 * view, and the page's bridge call getInfoSync (on the "_SHBridge" interface the page calls)
 * reaches the native bridge, which answers with the logged-in user's name and login state.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PageBridgeTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take a free port; baseUrl then carries the port actually bound.
        server = StandInServer.start(0);
        // Set once, before any test builds a screen, so code reading the "wowo.server" property
        // addresses this server.
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class has finished.
        server.stop();
    }

    @Test
    public void settingsOpensAnH5PageWhoseBridgeCallReachesTheNativeHandler() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The nickname is written both on the server's account record and in the local
        // AccountManager, so the bridge's answer matches whichever of the two it reads.
        logIn("gy:h1:13600136011");
        String accid = AccountManager.getInstance(app).getAccid();
        server.accounts().byAccid(accid).nickname = "网页用户";
        AccountManager.getInstance(app).setNickName("网页用户");

        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        Thread.sleep(600); // ClickGuard's 500 ms window
        // Robolectric records the started activity instead of launching it, so the next line reads
        // the intent the settings item sent.
        settings.findViewById(R.id.a3c).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(WoWoActCommonH5.class.getName(), open.getComponent().getClassName());

        // The H5 screen is built from that recorded intent, so it gets exactly the extras the
        // settings screen put in.
        Activity page = Robolectric.buildActivity(WoWoActCommonH5.class, open).setup().get();
        CommonWebView web = (CommonWebView) ((ViewGroup) page.findViewById(R.id.atg)).getChildAt(0);
        // The loaded url is also the assertion message, so a failure shows the address that was
        // actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/h5/contractPage"));

        Object bridge = shadowOf(web).getJavascriptInterface("_SHBridge");
        // The method is looked up on the bridge's runtime class; setAccessible lets reflection
        // call it even if that class is not public.
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        // getInfoSync answers synchronously: postMessage returns the JSON text, for example code 1
        // with data holding nick and isLogin.
        JSONObject ret = new JSONObject((String) postMessage.invoke(bridge, "{\"method\":\"getInfoSync\",\"params\":{}}"));
        assertEquals(1, ret.getInt("code"));
        assertEquals("网页用户", ret.getJSONObject("data").getString("nick"));
        // isLogin is compared as the string "1", so it is read with getString rather than as a
        // boolean.
        assertEquals("1", ret.getJSONObject("data").getString("isLogin"));
    }

    /**
     * The page's native request (nativeRequestAsync) sends its params with the placeholders put
     * in: a search for "__nickname__" finds the signed-in user, and the page's callback gets it.
     */
    @Test
    public void aNativeRequestSendsItsParamsWithThePlaceholdersPutIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String accid = logIn("gy:h2:13600136012");
        server.accounts().byAccid(accid).nickname = "占位用户";
        AccountManager.getInstance(app).setNickName("占位用户");
        // Opens the H5 screen directly with a url extra, without going through the settings
        // screen.
        Intent open = new Intent(app, WoWoActCommonH5.class).putExtra("url", server.baseUrl() + "/h5/contractPage");
        Activity page = Robolectric.buildActivity(WoWoActCommonH5.class, open).setup().get();
        CommonWebView web = (CommonWebView) ((ViewGroup) page.findViewById(R.id.atg)).getChildAt(0);

        Object bridge = shadowOf(web).getJavascriptInterface("_SHBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        // The request's params are nested as a JSON string, not an object; "__nickname__" is the
        // placeholder the bridge is expected to replace with the signed-in user's nickname before
        // sending.
        JSONObject request = new JSONObject().put("url", server.baseUrl() + "/wowo-live-room/v1/recommend/searchRoom")
                .put("params", new JSONObject().put("keyword", "__nickname__").toString());
        // callback "found" and failCallback "failed" name the page functions the bridge calls
        // back; the answer reaches the test as JavaScript evaluated in the web view.
        postMessage.invoke(bridge, new JSONObject().put("method", "nativeRequestAsync").put("callback", "found")
                .put("failCallback", "failed").put("params", request).toString());

        // Polls the last evaluated script until it mentions "found"; a call to "failed" never
        // matches, so only a successful answer ends the wait.
        String js = await(() -> {
            String last = shadowOf(web).getLastEvaluatedJavascript();
            return last != null && last.contains("found") ? last : null;
        });
        // The search ran on the server's nickname record, so the user's accid in the callback
        // shows the placeholder was filled in.
        assertTrue(js, js.contains(accid));
    }

    /**
     * A crashed page renderer is left to the system while the polling config's H5 repair switch
     * is off, and the page's web view is rebuilt once the switch is on.
     */
    @Test
    public void theRepairSwitchRebuildsAPageWhoseRendererCrashed() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:h3:13600136013");
        Intent open = new Intent(app, WoWoActCommonH5.class).putExtra("url", server.baseUrl() + "/h5/contractPage");
        Activity page = Robolectric.buildActivity(WoWoActCommonH5.class, open).setup().get();
        ViewGroup holder = page.findViewById(R.id.atg);
        CommonWebView web = (CommonWebView) holder.getChildAt(0);
        // The client the screen installed on its web view; calling onRenderProcessGone directly
        // with null detail exercises its crash handling.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // With the switch off, the client returns false (not handled) and the holder keeps the
        // very same web view.
        assertFalse(client.onRenderProcessGone(web, null));
        assertEquals(web, holder.getChildAt(0));

        // The server now reports the switch on; request() fetches the polling config, and the wait
        // ends once ConfigManager holds "polling_h5err" as true.
        server.pollingSwitch("repair_h5_switch", true);
        PollingRequester.getInstance().request();
        await(() -> ConfigManager.getInstance().getBoolean("polling_h5err", false) ? "polled" : null);
        // Now the crash is handled: true is returned, and assertNotSame checks by identity that
        // the holder's first child is a new instance.
        assertTrue(client.onRenderProcessGone(web, null));
        assertNotSame(web, holder.getChildAt(0));
    }

    /**
     * A page's openNewWebView with a height opens the page in a bottom dialog; that page's bridge
     * sets the dialog's height by its url (changeDialogWebHeight) and closes it (closeInfoDialog).
     */
    @Test
    public void aPageOpenedInADialogSetsItsHeightAndClosesIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:h4:13600136014");
        Intent open = new Intent(app, WoWoActCommonH5.class).putExtra("url", server.baseUrl() + "/h5/contractPage");
        Activity page = Robolectric.buildActivity(WoWoActCommonH5.class, open).setup().get();
        CommonWebView web = (CommonWebView) ((ViewGroup) page.findViewById(R.id.atg)).getChildAt(0);
        // "?panel=1" makes the dialog's url differ from the opener's, and the same string later
        // names the dialog whose height changes.
        String url = server.baseUrl() + "/h5/contractPage?panel=1";
        // heightType 1 with heightValue 300 asks for a dialog page of given height; only opening
        // and showing are asserted here.
        callBridge(web, new JSONObject().put("method", "openNewWebViewAsync").put("callback", "opened")
                .put("params", new JSONObject().put("url", url).put("heightType", 1).put("heightValue", 300)));
        // Runs the work posted to the main looper so the dialog is actually shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The dialog's web view is read as the first child of its content view.
        ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        WebView dialogWeb = (WebView) content.getChildAt(0);
        // The height goes as the string "200" and is read in dp: the window height is compared
        // with DensityUtils.dpToPx(200), not with 200.
        callBridge(dialogWeb, new JSONObject().put("method", "changeDialogWebHeightAsync")
                .put("params", new JSONObject().put("url", url).put("height", "200")));
        assertEquals(DensityUtils.dpToPx(200), dialog.getWindow().getAttributes().height);
        // Closing takes empty params, and the dialog is checked right after without idling the
        // looper.
        callBridge(dialogWeb, new JSONObject().put("method", "closeInfoDialogAsync").put("params", new JSONObject()));
        assertFalse(dialog.isShowing());
    }

    /** A page's accountGoldInfoAsync hears wallet changes while the page is open, and none after it closes. */
    @Test
    public void aClosedPageNoLongerHearsTheWallet() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:h5:13600136015");
        Intent open = new Intent(app, WoWoActCommonH5.class).putExtra("url", server.baseUrl() + "/h5/contractPage");
        // The controller is kept so the screen's lifecycle can be driven to destroy later.
        ActivityController<WoWoActCommonH5> controller = Robolectric.buildActivity(WoWoActCommonH5.class, open).setup();
        CommonWebView web = (CommonWebView) ((ViewGroup) controller.get().findViewById(R.id.atg)).getChildAt(0);
        // Subscribes the page's "gold" callback to wallet changes.
        callBridge(web, new JSONObject().put("method", "accountGoldInfoAsync").put("callback", "gold").put("params", new JSONObject()));
        // Idles the main looper so anything the subscription posted has run before the balance
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        // The next line reads the evaluated script without idling, so the push for 66 must reach
        // the page synchronously, with the balance as the string "66".
        AirdropCounter.getInstance().setBalance(66);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"gold_balance\":\"66\""));
        // Pause, stop and destroy run the screen's teardown; after it the page must get no further
        // wallet pushes.
        controller.pause().stop().destroy();
        AirdropCounter.getInstance().setBalance(77);
        // The last evaluated script is still the older one, so no push for 77 was evaluated.
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("\"gold_balance\":\"77\""));
    }

    /**
     * Sends a message and ignores postMessage's return value, which suits the asynchronous calls
     * whose answers come back as JavaScript.
     */
    private static void callBridge(WebView web, JSONObject message) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_SHBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message.toString());
    }
}
