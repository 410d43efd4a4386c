/*
 * Checks how the app handles WeChat's answer to its authorisation request, using a StandInServer
 * whose address reaches the app through the wowo.server property. setUp initialises the app, signs
 * out any account and registers a RoomEventListener. That listener writes into heard either the
 * event's type and code or the word that a login arrived. Each test builds a SendAuth.Resp and
 * lets answerAsWeChat send it through the WeChat SDK and build WXEntryActivity from the recorded
 * intent. The test then polls heard and checks AccountManager.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xyz.sollavo.wxapi.WXEntryActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import elvemex.AccountManager;
import elvemex.AppInitializer;
import elvemex.ChatEventDispatcher;
import elvemex.LoginInfo;
import elvemex.RoomEventListener;
import wowo.server.LoginEndpoints;
import wowo.server.StandInServer;

/**
 * WeChat login: WeChat's answer to the app's authorisation request reaches WXEntryActivity (sent as
 * the WeChat app sends it, through the WeChat SDK's message channel); a code that the stand-in
 * server granted signs the WeChat account in, a cancel is reported as -3. The login screen's WeChat
 * button is not tapped: the WeChat SDK counts WeChat as installed only when its package carries
 * WeChat's own signing certificate, so the test makes the call that the button makes after that check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeChatLoginTest {

    private static StandInServer server;
    private Application app;
    /**
     * Written by the listener and read by await's polls; it stays null until an event arrives, and
     * that null is what keeps await waiting.
     */
    private String heard;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        AppInitializer.initialize(app);
        // Signing out before every test stops a login left by the granted-code test from making
        // the cancel test look logged in.
        AccountManager.getInstance(app).logoutQuietly();
        // A new listener is registered before each test, and it writes into that test instance's
        // own heard field.
        ChatEventDispatcher.getInstance().register(2, new RoomEventListener() {
            @Override
            public void onRoomEvent(int type, int code, String msg, String detail, String subCode) {
                // Type and code joined by one space; the cancel test expects exactly the text "2
                // -3".
                heard = type + " " + code;
            }

            @Override
            public void onRoomUpdated(LoginInfo info) {
                heard = "logged in";
            }
        });
    }

    @Test
    public void aGrantedCodeLogsTheWeChatAccountIn() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code comes from LoginEndpoints.authorizeWeChat for a given nickname, so the
        // getNickName check below ties the login to that grant.
        resp.code = LoginEndpoints.authorizeWeChat("小微");
        answerAsWeChat(resp);

        // Polls heard every 10 milliseconds until it is non-null.
        assertEquals("logged in", await(Duration.ofMillis(10), () -> heard));
        assertEquals("小微", AccountManager.getInstance(app).getNickName());
    }

    @Test
    public void cancellingInWeChatIsReported() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only errCode is set and code stays unset, so the answer is a cancel.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerAsWeChat(resp);

        assertEquals("2 -3", await(Duration.ofMillis(10), () -> heard));
        assertFalse(AccountManager.getInstance(app).isLoggedIn());
    }

    /** Sends the answer to the app's WeChat entry screen the way the WeChat app does, and opens it. */
    private void answerAsWeChat(SendAuth.Resp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        // The response's fields go into the bundle first, and then the token key that marks the
        // bundle as a message is added.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The SDK's send starts an activity, which Robolectric records rather than runs; the next
        // line builds WXEntryActivity from that recorded intent.
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
