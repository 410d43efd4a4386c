/*
 * Exercises the guardian password flow of WoWoActYoungsterSet against a StandInServer. It checks
 * both the app's flag through AccountManager.isJuvenile and the fields the server stored for the
 * account. Before each test a new number logs in. openFromSettings clicks a6r on WoWoActSetting
 * and builds the next screen from the intent that click started. enter types a password into aqg
 * and clicks ajn. One screen takes both the first entry and its confirmation, so the order of
 * enter calls decides what each entry means.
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
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import elvemex.AccountManager;
import wowo.server.Accounts;
import wowo.server.StandInServer;

/**
 * Youngster mode from the settings screen: a guardian password typed twice turns it on, the same
 * password on the screen that follows turns it off and opens the main screen; a second entry that
 * differs from the first is refused without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class YoungsterModeTest {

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

    /** Each test logs a new number in through the one-key login's server check. */
    @Before
    public void logIn() {
        // The number is 136 followed by the current time in milliseconds modulo 100000000,
        // zero-padded to eight digits; a time ending in 00012345 gives 13600012345, so each test
        // usually gets an account not used before.
        ScreenTestSupport.logIn(String.format("gy:y1:136%08d", System.currentTimeMillis() % 100000000L));
    }

    @Test
    public void aGuardianPasswordTurnsTheModeOnAndOff() {
        Activity set = openFromSettings();
        enter(set, "1234");
        // After the first entry the same screen stays open and changes ap9 to ask for
        // confirmation.
        assertEquals("请确认监护密码", ((TextView) set.findViewById(R.id.ap9)).getText().toString());
        enter(set, "1234");
        // The matching second entry leads to a started screen; it is polled every 10 ms because
        // the server must answer first.
        Intent next = await(Duration.ofMillis(10), () -> shadowOf(set).getNextStartedActivity());
        assertTrue(AccountManager.getInstance(app).isJuvenile());
        // The server's record holds juvenile_status as a string: "1" after turning the mode on and
        // "0" after turning it off.
        assertEquals("1", account().fields.get("juvenile_status"));

        // The started intent opens another WoWoActYoungsterSet; the one built from it shows a
        // different text on ajn, checked against a string resource.
        Activity verify = Robolectric.buildActivity(WoWoActYoungsterSet.class, next).setup().get();
        assertEquals(app.getString(R.string.va), ((TextView) verify.findViewById(R.id.ajn)).getText().toString());
        enter(verify, "1234");
        // Entering the same password on this screen ends by starting WoWoActMain.
        Intent main = await(Duration.ofMillis(10), () -> shadowOf(verify).getNextStartedActivity());
        assertEquals(WoWoActMain.class.getName(), main.getComponent().getClassName());
        assertFalse(AccountManager.getInstance(app).isJuvenile());
        assertEquals("0", account().fields.get("juvenile_status"));
    }

    @Test
    public void aSecondEntryThatDiffersIsRefused() {
        Activity set = openFromSettings();
        enter(set, "1234");
        // The confirmation differs, so the screen answers with a toast and stays open.
        enter(set, "4321");
        assertEquals("密码输入不一致,请重新进行输入", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertFalse(AccountManager.getInstance(app).isJuvenile());
        // The server record has no juvenile_password, showing the refused confirmation never
        // reached the server.
        assertNull(account().fields.get("juvenile_password"));
    }

    private Activity openFromSettings() {
        Activity settings = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        clickAfterGuard(settings, R.id.a6r);
        // The youngster screen is built from the intent the settings screen recorded, so it gets
        // whatever extras that intent carries.
        return Robolectric.buildActivity(WoWoActYoungsterSet.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void enter(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.aqg)).setText(password);
        clickAfterGuard(screen, R.id.ajn);
    }

    private Accounts.Account account() {
        // Reads the server's record for the app's current accid, so the assertions see what the
        // server stored rather than the app's own state.
        return server.accounts().byAccid(AccountManager.getInstance(app).getAccid());
    }
}
