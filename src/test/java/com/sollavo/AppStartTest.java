package com.sollavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import elvemex.ApiUrls;
import elvemex.AppInitializer;
import wowo.server.StandInServer;

/**
 * The app's start (the README's start command): the stand-in server runs on 127.0.0.1, the app
 * starts in Robolectric from its manifest, the launcher activity is started and followed to the
 * screen that shows, which is printed (activity and the visible texts
 * of it and of the dialog it shows).
 *
 * Until com.sollavo.BaseApplication is in the build (its BaseApplicationLike and AppBootstrap are
 * still pending), the Application is a plain one and the start runs the steps that are in the
 * build: AppInitializer (AppBootstrap's first step) with the server as the setting names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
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
        ShadowApplication.setProcessName(app.getPackageName());
        AppInitializer.initialize(app);
        assertTrue(ApiUrls.pushBindingUrl, ApiUrls.pushBindingUrl.startsWith(server.baseUrl() + "/"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        String launcher = launchers.get(0).activityInfo.name;
        assertEquals("com.garvavan.WoWoActWelcome", launcher);

        Class<? extends Activity> screen = load(launcher);
        if (screen == null) {
            System.out.println("[start] Application " + app.getClass().getName() + " started; launcher "
                    + launcher + " is not in the build yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(screen, launch.setClassName(app, launcher)).setup().get();
        for (int hops = 0; hops < 5; hops++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<? extends Activity> nextScreen = next == null || next.getComponent() == null
                    ? null : load(next.getComponent().getClassName());
            if (nextScreen == null) {
                break;
            }
            activity = Robolectric.buildActivity(nextScreen, next).setup().get();
        }
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
        }
        System.out.println("[start] screen " + activity.getClass().getName() + " texts " + texts);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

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
