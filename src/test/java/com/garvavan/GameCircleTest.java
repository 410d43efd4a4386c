package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import elvemex.GameCircleTab;
import elvemex.PrivacyPolicyStore;
import wowo.server.StandInServer;

/**
 * The main screen's game circle tab lists the other players as cards; a tap on a player's avatar
 * opens that player's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCircleTest {

    private static StandInServer server;
    private ActivityController<WoWoActMain> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeMainScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theGameCircleListsPlayersAndAnAvatarOpensTheProfile() {
        String other = logIn("gy:p1:13200132001");
        server.accounts().byAccid(other).nickname = "开黑达人";
        logIn("gy:p2:13200132002");
        Activity main = startMainScreen();

        main.findViewById(R.id.a4g).performClick();
        GameCircleTab tab = find(main.getWindow().getDecorView(), GameCircleTab.class);
        ViewGroup cards = tab.findViewById(R.id.a2p);
        View card = await(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                if (texts(cards.getChildAt(i)).contains("开黑达人")) {
                    return cards.getChildAt(i);
                }
            }
            return null;
        });
        card.findViewById(R.id.oj).performClick();

        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(WoWoActUserDetail.class.getName(), profile.getComponent().getClassName());
        assertEquals(other, profile.getStringExtra("tagaccid"));
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The signed-in user passes the launcher (privacy accepted) to the main screen. */
    private Activity startMainScreen() {
        closeMainScreen();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
        Activity launcher = Robolectric.buildActivity(WoWoActWelcome.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WoWoActWelcome.class)).setup().get();
        Intent next = LauncherTest.awaitNextScreen(launcher);
        assertEquals(WoWoActMain.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(WoWoActMain.class, next).setup();
        return controller.get();
    }


    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
