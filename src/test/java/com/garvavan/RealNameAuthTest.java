package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import org.json.JSONObject;

import elvemex.AccountManager;
import elvemex.H5NativeBridge;
import elvemex.LoginInfo;
import elvemex.LoginRequester;
import elvemex.RoomEventListener;
import wowo.server.StandInServer;

/**
 * Real-name authentication as an H5 page opens it (page type 5): "my auth" shows the account unverified; the
 * face-verify screen asks for a name left empty, takes the name and ID number, the server's face order and the WeBank
 * stand-in's check pass, the server records the account verified and the success screen shows
 * the name with the ID number masked.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {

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
    public void nameAndIdNumberPassTheFaceCheckAndShowTheSuccessScreen() throws Exception {
        logIn("gy:r1:13600136444");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The bridge only needs an activity to start screens from, so a plain Activity plays the
        // H5 page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new H5NativeBridge(page).changeToAppPageAsync(new JSONObject("{\"params\":{\"type\":5}}"), null);
        Activity myAuth = Robolectric.buildActivity(WoWoActRealNameAuth.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView status = myAuth.findViewById(R.id.al1);
        // The status text comes from a server query, so it is polled until it reads as unverified
        // rather than asserted at once.
        await(Duration.ofMillis(10), () -> "未认证".equals(status.getText().toString()) ? "loaded" : null);

        clickAfterGuard(myAuth, R.id.a5p);
        Intent open = shadowOf(myAuth).getNextStartedActivity();
        assertEquals(WoWoActAppFaceVerifyIncome.class.getName(), open.getComponent().getClassName());
        Activity verify = Robolectric.buildActivity(WoWoActAppFaceVerifyIncome.class, open).setup().get();
        // tv_next_step is clicked plainly, and tv_next follows it, hence the guarded click.
        verify.findViewById(R.id.tv_next_step).performClick();
        clickAfterGuard(verify, R.id.tv_next);
        // With the name empty, the screen refuses in a toast before anything is sent.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) verify.findViewById(R.id.et_id_number)).setText("110101199003071234");
        // The ID number has 18 digits; the success screen keeps the first four and the last four
        // and masks the ten between, giving 1101, ten stars, then 1234.
        clickAfterGuard(verify, R.id.tv_next);

        Intent success = await(Duration.ofMillis(10), () -> shadowOf(verify).getNextStartedActivity());
        Activity done = Robolectric.buildActivity(WoWoActAuthSuccess.class, success).setup().get();
        assertEquals("张三", ((TextView) done.findViewById(R.id.auth_success_name)).getText().toString());
        assertEquals("1101**********1234", ((TextView) done.findViewById(R.id.auth_success_card)).getText().toString());
        assertEquals("1", server.accounts().byAccid(AccountManager.getInstance(app).getAccid()).fields.get("verified_status"));
        // By the end, the my-auth screen has finished itself.
        assertTrue(myAuth.isFinishing());
    }

    /** "My auth"'s bind row goes by the phone account (platform 1): without one it opens the phone binding. */
    @Test
    public void anAccountWithoutAPhoneOpensThePhoneBindingFromTheBindRow() throws Exception {
        // The callbacks write into a holder array because an anonymous class may only capture
        // effectively final variables.
        final boolean[] in = {false};
        // LoginRequester signs in with a LoginInfo instead of a one-key phone token, so no phone
        // account is bound; any room event fails the test with its message.
        new LoginRequester().requestLogin(new LoginInfo(3, null, 1, "小Q", "QQAUTH1", ""), new RoomEventListener() {
            @Override
            public void onRoomEvent(int type, int code, String msg, String a, String b) {
                throw new AssertionError(msg);
            }

            @Override
            public void onRoomUpdated(LoginInfo info) {
                in[0] = true;
            }
        });
        await(Duration.ofMillis(10), () -> in[0] ? "in" : null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new H5NativeBridge(page).changeToAppPageAsync(new JSONObject("{\"params\":{\"type\":5}}"), null);
        Activity myAuth = Robolectric.buildActivity(WoWoActRealNameAuth.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("未认证", ((TextView) myAuth.findViewById(R.id.akg)).getText().toString());

        clickAfterGuard(myAuth, R.id.a5h);
        assertEquals(WoWoActBindMobile.class.getName(), shadowOf(myAuth).getNextStartedActivity().getComponent().getClassName());
    }
}
