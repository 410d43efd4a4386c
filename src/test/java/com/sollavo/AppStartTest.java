/*
 * Starts the app under Robolectric with its manifest's application class and a StandInServer whose
 * port comes from wowo.server.port. The first test resolves the single launcher activity and
 * builds it. It then follows at most five started intents, idling the main looper before each
 * check, and prints the screen it ends on with any showing dialog. The second test calls
 * BaseApplicationLike.onCreate directly twice, first under a secondary process name and then under
 * the main one. It reads AppContext and PrivacyPolicyStore to tell whether bootstrap and seeding
 * ran.
 */
package com.sollavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import elvemex.ApiUrls;
import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.PrivacyPolicyStore;
import wowo.server.StandInServer;

/**
 * The app's start (the README's start command): the stand-in server runs on 127.0.0.1, the app
 * starts in Robolectric from its manifest (com.sollavo.BaseApplication, whose Tinker delegate
 * BaseApplicationLike runs AppBootstrap), the launcher activity is started and followed to the
 * screen that shows, which is printed (activity and the visible texts of it and of the dialog it
 * shows). Then the branches of BaseApplicationLike.onCreate: the main process seeds the stored
 * privacy answer of an upgrade, another process neither seeds it nor bootstraps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Integer.getInteger gives 0 when wowo.server.port is unset or not a number, so the port
        // can be fixed from the command line or left unset.
        server = StandInServer.start(Integer.getInteger("wowo.server.port", 0));
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startsAndShowsTheLauncherScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        // The message is the actual application class name, which shows in the failure if another
        // class was used.
        assertTrue(app.getClass().getName(), app instanceof BaseApplication);
        assertSame(app, AppContext.getApplication());
        // The push binding URL must start with the running server's address plus a slash, which
        // shows the app read the wowo.server property during start.
        assertTrue(ApiUrls.pushBindingUrl, ApiUrls.pushBindingUrl.startsWith(server.baseUrl() + "/"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one activity may answer the launcher intent, otherwise the start screen is
        // ambiguous.
        assertEquals(1, launchers.size());
        String launcher = launchers.get(0).activityInfo.name;
        assertEquals("com.garvavan.WoWoActWelcome", launcher);

        Activity activity = Robolectric.buildActivity(load(launcher), launch.setClassName(app, launcher)).setup().get();
        // At most five hops, so a chain of screens that keeps starting others still ends. The loop
        // stops early when no intent was started, when the intent names no component, or when the
        // named class cannot be loaded.
        for (int hops = 0; hops < 5; hops++) {
            // Runs the tasks already queued on the main thread, so starts posted during setup are
            // recorded before the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<? extends Activity> nextScreen = next == null || next.getComponent() == null
                    ? null : load(next.getComponent().getClassName());
            if (nextScreen == null) {
                break;
            }
            activity = Robolectric.buildActivity(nextScreen, next).setup().get();
        }
        // Texts are collected from the decor view, so the whole window is read, not only the
        // content view.
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        // The latest dialog may belong to an earlier screen, so its texts are added only while it
        // still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
        }
        System.out.println("[start] screen " + activity.getClass().getName() + " texts " + texts);
        // A fresh install has no stored answer: the launcher asks for the privacy consent.
        assertNull(PrivacyPolicyStore.readPrivacyPolicyStatus(app));
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void onlyTheMainProcessSeedsAnUpgradesConsentAndBootstraps() {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A last update one millisecond after the first install makes the package look like an
        // upgrade.
        info.lastUpdateTime = info.firstInstallTime + 1;

        // Clearing AppContext first lets the next assertion tell whether this onCreate set it
        // again.
        AppContext.setApplication(null);
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        // Under the package name plus a suffix, onCreate must leave both AppContext and the stored
        // privacy answer unset.
        new BaseApplicationLike(app, 15, false, 0, 0, new Intent()).onCreate();
        assertNull(AppContext.getApplication());
        assertNull(PrivacyPolicyStore.readPrivacyPolicyStatus(app));

        ShadowApplication.setProcessName(app.getPackageName());
        // The same call under the bare package name, which is the main process.
        new BaseApplicationLike(app, 15, false, 0, 0, new Intent()).onCreate();
        assertSame(app, AppContext.getApplication());
        // The seeded answer follows AppParams.isNotBlocked(): "1" when it returns true and "0"
        // otherwise.
        assertEquals(AppParams.isNotBlocked() ? "1" : "0", PrivacyPolicyStore.readPrivacyPolicyStatus(app));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Depth-first walk in child order: a view that is not VISIBLE is skipped together with its
     * whole subtree, and empty texts are left out.
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
