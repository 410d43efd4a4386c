/*
 * Drives the real settings and binding screens against a server started once for the class on a
 * free port, whose base URL is put in the wowo.server system property before any test runs. Each
 * test signs in, opens the bind-account screen as settings opens it and binds, then checks the
 * screen's status texts, AccountManager and the server's account record.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowToast;

import elvemex.AccountManager;
import elvemex.LoginInfo;
import elvemex.LoginRequester;
import elvemex.RoomEventListener;
import wowo.server.LoginEndpoints;
import wowo.server.StandInServer;

/**
 * The settings screen's account binding: a QQ-only account binds a mobile number with the stand-in
 * server's SMS code (a wrong code is refused first), and a phone account binds its QQ account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {

    private static StandInServer server;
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
    public void aQqAccountBindsAMobileNumberWithTheSmsCode() {
        // A one-element array, so the anonymous listener can set the flag that the await below
        // polls.
        final boolean[] in = {false};
        new LoginRequester().requestLogin(new LoginInfo(3, null, 1, "小Q", "QQBIND1", ""), new RoomEventListener() {
            @Override
            public void onRoomEvent(int type, int code, String msg, String a, String b) {
                // Any room event during this login fails the test with its message.
                throw new AssertionError(msg);
            }

            @Override
            public void onRoomUpdated(LoginInfo info) {
                in[0] = true;
            }
        });
        await(Duration.ofMillis(10), () -> in[0] ? "in" : null);
        Activity bindAccount = openBindAccount();
        TextView phoneStatus = bindAccount.findViewById(R.id.akc);
        // Before binding, the phone status shows string jm; after binding it shows d4.
        assertEquals(app.getString(R.string.jm), phoneStatus.getText().toString());

        clickAfterGuard(bindAccount, R.id.a5e);
        // Robolectric records the intent instead of launching it, so the bind-mobile screen is
        // built from that intent with its extras.
        Intent open = shadowOf(bindAccount).getNextStartedActivity();
        Activity bindMobile = Robolectric.buildActivity(WoWoActBindMobile.class, open).setup().get();
        ((EditText) bindMobile.findViewById(R.id.go)).setText("13800138111");
        bindMobile.findViewById(R.id.ah1).performClick();
        // Waits until the server has issued an SMS code to that number, then reads it.
        String code = await(Duration.ofMillis(10), () -> LoginEndpoints.lastSmsCode("13800138111"));
        EditText codeInput = bindMobile.findViewById(R.id.gw);
        // Any code but the real one: a real "0000" is answered with "1111", and any other code
        // with "0000".
        codeInput.setText(code.equals("0000") ? "1111" : "0000");
        // The screen empties the code field when a code is refused, which is the signal to check
        // the toast.
        await(Duration.ofMillis(10), () -> codeInput.length() == 0 ? "refused" : null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No button is clicked: entering the right code alone carries the binding through until
        // the screen finishes.
        codeInput.setText(code);

        await(Duration.ofMillis(10), () -> bindMobile.isFinishing() ? "bound" : null);
        assertEquals(app.getString(R.string.d4), phoneStatus.getText().toString());
        assertEquals("手机号:13800138111", ((TextView) bindAccount.findViewById(R.id.ake)).getText().toString());
        assertEquals("13800138111", AccountManager.getInstance(app).getMobile());
        // The server records the bound mobile number in the account's bind_1 field.
        assertEquals("13800138111", server.accounts().byAccid(AccountManager.getInstance(app).getAccid()).fields.get("bind_1"));
    }

    @Test
    public void aPhoneAccountBindsItsQqAccount() {
        logIn("gy:b2:13600136222");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the QQ package so the app finds QQ installed when it checks.
        shadowOf(app.getPackageManager()).installPackage(qq);
        Activity bindAccount = openBindAccount();
        TextView qqStatus = bindAccount.findViewById(R.id.apc);
        assertEquals(app.getString(R.string.jm), qqStatus.getText().toString());

        clickAfterGuard(bindAccount, R.id.a5f);
        Activity qqScreen = Robolectric.buildActivity(WoWoActQQLogin.class, shadowOf(bindAccount).getNextStartedActivity()).setup().get();
        // The QQ screen's request for the authorisation result; the test answers it itself with
        // RESULT_OK and a key_response JSON.
        Intent authRequest = shadowOf(qqScreen).getNextStartedActivityForResult().intent;
        shadowOf(qqScreen).receiveResult(authRequest, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"QQOPEN2\",\"access_token\":\"t\",\"expires_in\":7776000,\"nickname\":\"小Q\",\"gender\":\"女\"}"));

        // The QQ status switches to d4 once the binding completes.
        await(Duration.ofMillis(10), () -> app.getString(R.string.d4).equals(qqStatus.getText().toString()) ? "bound" : null);
        assertNotNull(AccountManager.getInstance(app).getAccount(3));
        assertNotNull(server.accounts().byAccid(AccountManager.getInstance(app).getAccid()).fields.get("bind_3"));
    }

    /** The account binding screen as the settings screen opens it. */
    private Activity openBindAccount() {
        // Building the screen from the captured intent, after its target is checked, gives it the
        // same extras that settings passed.
        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        clickAfterGuard(settings, R.id.a3d);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(WoWoActBindAccount.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(WoWoActBindAccount.class, open).setup().get();
    }

}
