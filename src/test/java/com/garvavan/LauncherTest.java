/*
 * Tests the launcher's route to the next screen on a plain Application (@Config). Before each
 * test, phone state is granted, the app is initialized and any account is logged out. The consent
 * dialog's buttons then decide whether the next screen is reached. awaitNextScreen mixes looper
 * idling with real sleeps, so replies from the local server can arrive.
 */
package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import elvemex.AccountManager;
import elvemex.AppInitializer;
import elvemex.LoginAccount;
import elvemex.PlatformAccount;
import elvemex.PrivacyPolicyStore;
import wowo.server.StandInServer;

/**
 * The launcher: at the first launch it asks for the privacy consent; accepted, it goes on to the
 * login screen (no account yet); refused, it closes and nothing is recorded. A signed-in user goes
 * to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherTest {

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
        // Phone state is granted before each test, so the launcher runs with that permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppInitializer.initialize(app);
        // Initializes the app, then logs out quietly, so each test starts signed out.
        AccountManager.getInstance(app).logoutQuietly();
    }

    @Test
    public void acceptingThePrivacyPolicyLeadsToTheLoginScreen() {
        Activity launcher = launch();
        // The consent dialog is already showing after setup; its right button accepts.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.text_right).performClick();

        Intent next = awaitNextScreen(launcher);
        assertTrue(PrivacyPolicyStore.isPrivacyPolicyAccepted(app));
        assertEquals(WoWoActLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheApp() {
        Activity launcher = launch();
        // The left button refuses.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_left).performClick();

        assertTrue(launcher.isFinishing());
        assertFalse(PrivacyPolicyStore.isPrivacyPolicyAccepted(app));
        // Refusing only finishes the launcher; no screen is started.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aSignedInUserGoesStraightToTheMainScreen() {
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
        Map<Integer, PlatformAccount> accounts = new HashMap<>();
        accounts.put(1, new PlatformAccount());
        LoginAccount account = new LoginAccount(accounts, 1);
        account.setOnLine(true);
        // Privacy is already accepted, and an online account with a platform entry under key 1 is
        // saved, so the launcher must skip the dialog.
        AccountManager.getInstance(app).saveUser(account, null);

        Activity launcher = launch();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = awaitNextScreen(launcher);
        assertEquals("com.garvavan.WoWoActMain", next.getComponent().getClassName());
    }

    private Activity launch() {
        // Started with the MAIN/LAUNCHER intent, as from the device's home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WoWoActWelcome.class);
        return Robolectric.buildActivity(WoWoActWelcome.class, intent).setup().get();
    }

    /** Lets the launcher's requests to the stand-in server answer (at most 20 s). */
    static Intent awaitNextScreen(Activity activity) {
        // 400 rounds, each idling the looper for 50 ms and then sleeping 50 ms; the sleeps give 20
        // s of real time for the server's replies, while the idling runs whatever they posted.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        // Always fails here with the message; the return that follows only satisfies the compiler.
        assertNotNull("no next screen", null);
        return null;
    }
}
