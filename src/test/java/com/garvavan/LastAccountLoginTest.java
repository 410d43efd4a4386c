/*
 * Checks that a phone login binds the number to the device's last account. The test first logs an
 * account in directly with LoginRequester and then logs it out quietly. The phone login screen
 * then offers to bind; accepting it sends an SMS code, read back from LoginEndpoints, which logs
 * the same account id in with the number bound. Each step is polled every 10 ms with await,
 * because the server answers asynchronously.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elvemex.AccountManager;
import elvemex.LoginInfo;
import elvemex.LoginRequester;
import elvemex.RoomEventListener;
import wowo.server.LoginEndpoints;
import wowo.server.StandInServer;

/**
 * The phone login after the device's last account signed in through QQ only: the stand-in server
 * offers binding the number to that account; "立即绑定" with the SMS code logs that same account
 * in with the number bound and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LastAccountLoginTest {

    private static StandInServer server;
    /**
     * The application context shared by every AccountManager.getInstance call in the test.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aPhoneLoginBindsTheNumberToTheLastQqAccount() {
        final boolean[] in = {false};
        // Logs in without any screen, using platform 3, the same key that getAccount(3) checks at
        // the end; any room event fails the test.
        new LoginRequester().requestLogin(new LoginInfo(3, null, 1, "小Q", "QQLAST1", ""), new RoomEventListener() {
            @Override
            public void onRoomEvent(int type, int code, String msg, String a, String b) {
                throw new AssertionError(msg);
            }

            @Override
            public void onRoomUpdated(LoginInfo info) {
                in[0] = true;
            }
        });
        // Polls every 10 ms until onRoomUpdated has set the flag.
        await(Duration.ofMillis(10), () -> in[0] ? "in" : null);
        String accid = AccountManager.getInstance(app).getAccid();
        // Keeps the account id, then logs out quietly, so the login screen opens as on a
        // signed-out device that remembers that account.
        AccountManager.getInstance(app).logoutQuietly();

        Activity login = Robolectric.buildActivity(WoWoActLogin.class).setup().get();
        // The phone login sits behind R.id.ak8 when that button is visible and behind R.id.aiv
        // otherwise.
        clickAfterGuard(login, login.findViewById(R.id.ak8).getVisibility() == View.VISIBLE ? R.id.ak8 : R.id.aiv);
        Activity screen = Robolectric.buildActivity(WoWoActLoginLast.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.go)).setText("13800138333");
        clickAfterGuard(screen, R.id.ah1);
        // The offer is the latest showing dialog that has a right-hand button; polling waits until
        // the server's answer has produced it.
        Dialog offer = await(Duration.ofMillis(10), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.text_right) != null ? d : null;
        });
        assertEquals("系统检测到您上一次的登录方式为微信登录，是否需要进行绑定",
                ((TextView) offer.findViewById(R.id.text_title)).getText().toString());
        offer.findViewById(R.id.text_right).performClick();
        // Accepting the offer sends an SMS code, which is read back as the server recorded it for
        // this number.
        String code = await(Duration.ofMillis(10), () -> LoginEndpoints.lastSmsCode("13800138333"));
        // Waits until the send button turns disabled, which shows that its countdown has started.
        await(Duration.ofMillis(10), () -> screen.findViewById(R.id.ah1).isEnabled() ? null : "counting down");
        clickAfterGuard(screen, R.id.mn);
        ((EditText) screen.findViewById(R.id.gw)).setText(code);

        Intent next = await(Duration.ofMillis(10), () -> shadowOf(screen).getNextStartedActivity());
        assertEquals(WoWoActMain.class.getName(), next.getComponent().getClassName());
        assertEquals(accid, AccountManager.getInstance(app).getAccid());
        assertEquals("13800138333", AccountManager.getInstance(app).getMobile());
        // The same account id as the first login, now with the mobile bound and the platform 3
        // account still kept.
        assertNotNull(AccountManager.getInstance(app).getAccount(3));
    }
}
