/*
 * Tests the login screen and the phone login screen against a local StandInServer. Each test
 * starts signed out and drives buttons through clickAfterGuard, and asynchronous steps are polled
 * every 10 ms with await. The phone tests share requestSmsCode, which types the number, waits for
 * the server to record a code and tick the countdown, then clicks R.id.mn. The caller types the
 * returned code, and that submits the login.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.sollavo.busniess.login.view.widget.WoWoMobileLoginView;

import elvemex.AccountManager;
import elvemex.AppInitializer;
import elvemex.OneKeyLoginManager;
import wowo.server.LoginEndpoints;
import wowo.server.StandInServer;

/**
 * The login screen: the agreement must be ticked before a third-party login; a QQ login through
 * the stand-in server signs the QQ account in and opens the main screen; the one-key login signs
 * the SIM's number in; the phone login sends an SMS code through the stand-in server and logs the
 * number's account in with it, a wrong code is refused; an account in its deletion period is asked
 * whether to restore it, and 确定 restores it and logs it in; a repeated captcha demand waits for
 * a new pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    private static StandInServer server;
    private Application app;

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
        // Initializes the app and logs out quietly before each test, so earlier logins do not
        // carry over.
        AccountManager.getInstance(app).logoutQuietly();
    }

    @Test
    public void thirdPartyLoginWaitsForTheAgreement() {
        Activity login = Robolectric.buildActivity(WoWoActLogin.class).setup().get();
        TextView tip = login.findViewById(R.id.akr);

        // Clicking R.id.mu first shows the tip and no toast.
        clickAfterGuard(login, R.id.mu);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // After the click on R.id.mn, the same R.id.mu click hides the tip and gives the
        // R.string.p5 toast, and the screen stays open.
        clickAfterGuard(login, R.id.mn);
        assertEquals(View.GONE, tip.getVisibility());
        clickAfterGuard(login, R.id.mu);
        assertEquals(app.getString(R.string.p5), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqAccountLogsInAndOpensTheMainScreen() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package named com.tencent.mobileqq makes the QQ app present on the device.
        shadowOf(app.getPackageManager()).installPackage(qq);
        Activity login = Robolectric.buildActivity(WoWoActLogin.class).setup().get();
        clickAfterGuard(login, R.id.mn);
        clickAfterGuard(login, R.id.mm);

        Intent qqScreen = shadowOf(login).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(WoWoActQQLogin.class, qqScreen).setup().get();
        // The QQ screen asks for authorization with startActivityForResult; the reply's
        // key_response JSON carries openid, token and nickname.
        Intent authRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(authRequest, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"QQOPEN1\",\"access_token\":\"t\",\"expires_in\":7776000,\"nickname\":\"小Q\",\"gender\":\"女\"}"));

        // The main screen is started from the login activity; started intents without a component
        // are skipped.
        Intent next = await(Duration.ofMillis(10), () -> {
            Intent started = shadowOf(login).getNextStartedActivity();
            return started != null && started.getComponent() != null ? started : null;
        });
        assertEquals("com.garvavan.WoWoActMain", next.getComponent().getClassName());
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
        assertEquals("小Q", AccountManager.getInstance(app).getNickName());
    }

    @Test
    public void oneKeyLoginSignsTheSimNumberIn() {
        ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setLine1Number("13700137000");
        sim.setSimOperatorName("中国移动认证服务条款");
        // The SIM number and operator name are set before init, so the one-key login has a number
        // to offer.
        OneKeyLoginManager.getInstance().init();
        Activity login = Robolectric.buildActivity(WoWoActLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView mainButton = login.findViewById(R.id.aiv);
        assertEquals("一键登录", mainButton.getText().toString());
        // The number is masked to its first three and last four digits: 13700137000 shows as
        // 137****7000.
        assertEquals("137****7000", ((TextView) login.findViewById(R.id.akf)).getText().toString());

        clickAfterGuard(login, R.id.mn);
        clickAfterGuard(login, R.id.aiv);
        Intent next = await(Duration.ofMillis(10), () -> shadowOf(login).getNextStartedActivity());

        assertEquals("com.garvavan.WoWoActMain", next.getComponent().getClassName());
        assertEquals("13700137000", AccountManager.getInstance(app).getMobile());
    }

    @Test
    public void phoneNumberAndSmsCodeLogTheAccountIn() {
        Activity login = Robolectric.buildActivity(WoWoActLogin.class).setup().get();
        // With a one-key number ready the phone login is the "other number" button, else the main one.
        clickAfterGuard(login, login.findViewById(R.id.ak8).getVisibility() == View.VISIBLE ? R.id.ak8 : R.id.aiv);
        Intent phoneLogin = shadowOf(login).getNextStartedActivity();
        assertEquals(WoWoActLoginLast.class.getName(), phoneLogin.getComponent().getClassName());

        final Activity screen = Robolectric.buildActivity(WoWoActLoginLast.class, phoneLogin).setup().get();
        ((EditText) screen.findViewById(R.id.gw)).setText(requestSmsCode(screen, "13800138000"));
        Intent next = await(Duration.ofMillis(10), () -> shadowOf(screen).getNextStartedActivity());

        assertEquals("com.garvavan.WoWoActMain", next.getComponent().getClassName());
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
        assertEquals("13800138000", AccountManager.getInstance(app).getMobile());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndCleared() {
        // Built without an intent; the phone screen works on its own here.
        final Activity screen = Robolectric.buildActivity(WoWoActLoginLast.class).setup().get();
        final String code = requestSmsCode(screen, "13900139000");
        final EditText codeInput = screen.findViewById(R.id.gw);
        // Types any code but the real one: 1111 if the code is 0000, otherwise 0000.
        codeInput.setText(code.equals("0000") ? "1111" : "0000");
        // A refused code empties the input, so the test waits for that before checking that
        // nothing was logged in.
        await(Duration.ofMillis(10), () -> codeInput.length() == 0 ? "cleared" : null);

        assertFalse(AccountManager.getInstance(app).isLoggedIn());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void confirmingTheDeletionDialogRestoresTheAccountAndLogsIn() {
        // Marks the server account for this number as being deleted before it logs in.
        server.accounts().login("13800138911").fields.put("deleting", "1");

        final Activity screen = Robolectric.buildActivity(WoWoActLoginLast.class).setup().get();
        ((EditText) screen.findViewById(R.id.gw)).setText(requestSmsCode(screen, "13800138911"));

        // Waits for a showing dialog with a right-hand button, which the server's deletion answer
        // brings up.
        Dialog dialog = await(Duration.ofMillis(10), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.text_right) != null ? d : null;
        });
        assertEquals("该账号正在注销中，确定后将撤销注销并登录",
                ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.text_right)).getText().toString());
        dialog.findViewById(R.id.text_right).performClick();

        Intent next = await(Duration.ofMillis(10), () -> shadowOf(screen).getNextStartedActivity());
        assertEquals(WoWoActMain.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138911", AccountManager.getInstance(app).getMobile());
    }

    /** The server asking again for the slider captcha after a pass: the login waits for a new pass. */
    @Test
    public void aRepeatedCaptchaDemandWaitsForANewPass() {
        final Activity screen = Robolectric.buildActivity(WoWoActLoginLast.class).setup().get();
        String code = requestSmsCode(screen, "13800138020");
        // ScreenTestSupport.find locates the WoWoMobileLoginView in the screen's view tree.
        WoWoMobileLoginView form = ScreenTestSupport.find(screen.getWindow().getDecorView(), WoWoMobileLoginView.class, null);
        form.onError("20", "");
        ScreenTestSupport.find(form, SmCaptchaWebView.class, null).slide();
        // Error 20 comes first, then one slide of the captcha, then error 20 again; the code typed
        // after the second demand must give the R.string.dc toast.
        form.onError("20", "");
        ((EditText) screen.findViewById(R.id.gw)).setText(code);

        assertEquals(app.getString(R.string.dc), ShadowToast.getTextOfLatestToast());
    }

    /** On the phone login screen: the number typed, its SMS code asked for and the agreement ticked; gives the code. */
    private static String requestSmsCode(Activity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.go)).setText(mobile);
        clickAfterGuard(screen, R.id.ah1);
        // Polls until the server has recorded a code for this number.
        String code = await(Duration.ofMillis(10), () -> LoginEndpoints.lastSmsCode(mobile));
        // Then waits for the send button to turn disabled as its countdown starts, before the
        // click on R.id.mn.
        await(Duration.ofMillis(10), () -> screen.findViewById(R.id.ah1).isEnabled() ? null : "counting down");
        clickAfterGuard(screen, R.id.mn);
        return code;
    }
}
