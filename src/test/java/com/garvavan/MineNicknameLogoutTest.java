/*
 * Robolectric tests cover the nickname edit, started from the own profile's edit screen, and
 * logout from the settings screen, against a StandInServer shared by the class. Before each test
 * the same number is logged in, so every test starts signed in as that account. Screens are not
 * launched by Robolectric: each started screen is rebuilt from the intent its starter's shadow
 * recorded. Results go back to the starter by hand with receiveResult. Outcomes are checked on the
 * screens, in the local AccountManager and on the server's account record.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elvemex.AccountManager;
import elvemex.AgreementNavigator;
import wowo.server.StandInServer;

/**
 * The mine part's nickname edit (profile edit screen -> nickname screen -> edit-info request ->
 * the new name on the profile and in the account; an empty name is refused; another user's profile
 * edit screen keeps them when one's own closes) and the settings
 * screen's logout (confirm -> account offline without token -> login screen).
 */
@RunWith(RobolectricTestRunner.class)
public class MineNicknameLogoutTest {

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

    /** Logs a number in through the one-key login's server check. */
    @Before
    public void logIn() {
        app = ApplicationProvider.getApplicationContext();
        // Qualified with its class because this class declares its own logIn method.
        ScreenTestSupport.logIn("gy:g1:13600136000");
        // Fails at setup if the server did not accept the login, before any test step runs.
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void nicknameEditedFromTheProfileIsSavedAndShown() {
        // openOwnProfile returns only once the profile has loaded, so the edit row acts on loaded
        // data.
        Activity profile = openOwnProfile();
        clickAfterGuard(profile, R.id.a4o);
        // The recorded start for result holds the intent and request code; the same object is
        // passed to receiveResult below so the result matches the request.
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(WoWoActNickNameEdit.class.getName(), request.getComponent().getClassName());

        Activity edit = Robolectric.buildActivity(WoWoActNickNameEdit.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.gr)).setText("新昵称");
        // The counter shows typed length over the limit: three characters give "3/10".
        assertEquals("3/10", ((TextView) edit.findViewById(R.id.ajs)).getText().toString());
        clickAfterGuard(edit, R.id.yq);
        // The edit screen finishes only after the edit-info request answers, so the wait polls for
        // isFinishing.
        await(() -> edit.isFinishing() ? "done" : null);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Hands the edit screen's result to the profile by hand, as the shadow does not deliver it
        // by itself.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The new name is checked in three places: the profile's view, the local account and the
        // server's record.
        assertEquals("新昵称", ((TextView) profile.findViewById(R.id.ai6)).getText().toString());
        assertEquals("新昵称", AccountManager.getInstance(app).getNickName());
        assertEquals("新昵称", server.accounts().byAccid(AccountManager.getInstance(app).getAccid()).nickname);
    }

    @Test
    public void anotherUsersProfileKeepsThemWhenTheOwnProfileCloses() throws Exception {
        // Logging the other number in creates that user's account on the server; logIn() then
        // signs the test's own number back in.
        String other = ScreenTestSupport.logIn("gy:g2:13600136002");
        server.accounts().byAccid(other).nickname = "小蓝";
        logIn();
        Activity theirs = Robolectric.buildActivity(WoWoActEditUserInfo.class, new Intent(app, WoWoActEditUserInfo.class)
                .putExtra(WoWoActEditUserInfo.USER_ACCID_TAG, other)).setup().get();
        TextView name = theirs.findViewById(R.id.ai6);
        // Waits until the other user's profile has come from the server and shows their name.
        await(() -> "小蓝".contentEquals(name.getText()) ? "loaded" : null);
        // Opens the own profile edit screen as openOwnProfile does; the start is recorded on the
        // application's shadow.
        AgreementNavigator.openEditPage(app, "", false);
        ActivityController<WoWoActEditUserInfo> own = Robolectric.buildActivity(WoWoActEditUserInfo.class,
                shadowOf(app).getNextStartedActivity()).setup();
        await(() -> ((TextView) own.get().findViewById(R.id.aom)).length() > 0 ? "loaded" : null);
        // Closing one's own profile posts status 30; the other user's page must not turn into it.
        own.pause().stop().destroy();
        // The expected outcome is that nothing changes, so there is no condition to wait for:
        // about a second of sleeps and idles lets work posted by the closing run first.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("小蓝", name.getText().toString());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        // The "nicknametext" extra gives the edit screen an existing name, which the test then
        // clears.
        Activity edit = Robolectric.buildActivity(WoWoActNickNameEdit.class,
                new Intent(app, WoWoActNickNameEdit.class).putExtra("nicknametext", "旧名")).setup().get();
        ((EditText) edit.findViewById(R.id.gr)).setText("");
        clickAfterGuard(edit, R.id.yq);

        assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The refused edit keeps the screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void logoutFromSettingsClearsTheAccountAndOpensLogin() {
        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        // The logout row shows a confirmation dialog instead of logging out at once.
        clickAfterGuard(settings, R.id.a4b);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirms, then idles the main looper so the logout work posted there runs before the
        // checks.
        confirm.findViewById(R.id.text_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountManager.getInstance(app).isLoggedIn());
        // After logout the token reads as an empty string, not null.
        assertEquals("", AccountManager.getInstance(app).getLoginToken());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WoWoActLogin.class.getName(), next.getComponent().getClassName());
    }

    /** The own profile's edit screen as the H5 bridge opens it, once its profile has loaded. */
    private Activity openOwnProfile() {
        // Opens the own profile through the same navigator call the H5 bridge uses, then waits
        // until its profile field is filled.
        AgreementNavigator.openEditPage(app, "", false);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(WoWoActEditUserInfo.class, open).setup().get();
        await(() -> ((TextView) profile.findViewById(R.id.aom)).length() > 0 ? "loaded" : null);
        return profile;
    }

}
