package com.garvavan;

import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.igexin.sdk.PushManager;
import com.sollavo.BaseApplicationLike;
import com.sollavo.busniess.push.PushNotifier;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import elvemex.AccountManager;
import elvemex.PrivacyPolicyStore;
import wowo.server.StandInServer;

/**
 * Wake-up links and pushes: an H5 page's wake-up link starts the app (launcher -> main screen),
 * which opens the invited room; with the app up, a ShareInstall link opens its room at once. A
 * Getui pass-through payload posts a notification whose tap (WoWoActPushJump) opens the screen
 * that its jump names; a jump type the router doesn't know opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndWakeUpTest {

    /**
     * Shared by every test in the class; port 0 lets the server pick a free port before the first
     * test, and it is stopped after the last.
     */
    private static StandInServer server;
    private Application app;
    private ActivityController<WoWoActMain> main;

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
        // Each test starts with the phone-state permission granted and the privacy policy
        // accepted, so screens begin from a consented state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
    }

    /** The app's tracker counts the main screen running until it is destroyed. */
    @After
    public void closeMainScreen() {
        // JUnit makes a new instance for each test, so main stays null except after the wake-up
        // test. Pausing, stopping and destroying, in that order, walks back down from the resumed
        // state that setup() left.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aWakeUpLinkOpensItsRoomThroughTheAppsStartOrAtOnceWhenUp() {
        logIn("gy:w1:13600136021");
        // The wake-up screen only forwards: it must already be finishing, and the one screen it
        // starts must be the launcher.
        Activity wake = Robolectric.buildActivity(WoWoActH5WakeUp.class, link(WoWoActH5WakeUp.class, "4321")).setup().get();
        assertTrue(wake.isFinishing());
        Intent launch = shadowOf(wake).getNextStartedActivity();
        assertEquals(WoWoActWelcome.class.getName(), launch.getComponent().getClassName());

        // The launcher is built from the exact intent the wake-up screen started, so the room id
        // travels with it to the main screen.
        Activity launcher = Robolectric.buildActivity(WoWoActWelcome.class, launch).setup().get();
        Intent toMain = LauncherTest.awaitNextScreen(launcher);
        assertEquals(WoWoActMain.class.getName(), toMain.getComponent().getClassName());
        // Kept in the field so closeMainScreen can destroy it; a room opened through the app's
        // start carries enter_source 1.
        main = Robolectric.buildActivity(WoWoActMain.class, toMain).setup();
        assertRoomOpened(shadowOf(main.get()).getNextStartedActivity(), "4321", 1);

        // With the main screen still up, the ShareInstall screen starts the room itself with
        // enter_source 2, without passing through the launcher.
        Activity share = Robolectric.buildActivity(WoWoActShareInstallWakeUp.class, link(WoWoActShareInstallWakeUp.class, "8765")).setup().get();
        assertRoomOpened(shadowOf(share).getNextStartedActivity(), "8765", 2);
    }

    @Test
    public void aPushPayloadPostsANotificationWhoseTapOpensItsScreen() throws Exception {
        logIn("gy:w2:13600136022");
        // Read back after logIn so that the push's values and the opened profile's tagaccid can
        // both be checked against the signed-in user.
        String accid = AccountManager.getInstance(app).getAccid();
        // The app's start with consent given hands the Getui SDK its launch-live screen; started, it closes.
        new BaseApplicationLike(app, 15, false, 0, 0, new Intent()).onCreate();
        // The registered screen is read from PushManager's private pushActivity field;
        // setAccessible lifts the private-access check for that read.
        Field pushActivity = PushManager.class.getDeclaredField("pushActivity");
        pushActivity.setAccessible(true);
        assertEquals(WoWoActGetuiLunachLive.class, pushActivity.get(PushManager.getInstance()));
        assertTrue(Robolectric.buildActivity(WoWoActGetuiLunachLive.class).setup().get().isFinishing());

        // Jump type "3" with the user's own accid as its values must lead to the user detail
        // screen with that accid.
        Notification posted = deliverPush(new JSONObject().put("title", "好友动态").put("content", "来看看")
                .put("jump_type", "3").put("values", accid));
        assertEquals("好友动态", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("来看看", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent that the notification's PendingIntent wraps; building
        // WoWoActPushJump from it plays the user's tap.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        Activity jump = Robolectric.buildActivity(WoWoActPushJump.class, tap).setup().get();
        Intent opened = shadowOf(jump).getNextStartedActivity();
        assertEquals(WoWoActUserDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(accid, opened.getStringExtra("tagaccid"));
    }

    @Test
    public void aPushWithAnUnknownJumpTypeOpensNothing() throws Exception {
        // Jump type "9" must not be routed; this test needs no login because nothing is opened.
        Notification posted = deliverPush(new JSONObject().put("title", "t").put("content", "c")
                .put("jump_type", "9").put("values", "x"));

        Activity jump = Robolectric.buildActivity(WoWoActPushJump.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        assertNull(shadowOf(jump).getNextStartedActivity());
        // The jump screen does not finish at once, so a second of main-looper time passes before
        // the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(jump.isFinishing());
    }

    @Test
    public void aPushAndOfflineChatNotificationsAreShownSideBySide() throws Exception {
        // One push followed by three chat notifications for three different peers; a total of 4
        // shows that none replaced another.
        deliverPush(new JSONObject().put("title", "活动通知").put("content", "c").put("jump_type", "9").put("values", "x"));
        for (String peer : new String[] {"n-peer1", "n-peer2", "n-peer3"}) {
            PushNotifier.getInstance().showMessageNotification(app, false, null, false, null, peer, "小红");
        }

        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertTrue(all.stream().anyMatch(n -> "活动通知".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        assertEquals(4, all.size());
    }

    /** Hands a pass-through payload to the app's Getui intent service as the SDK does; gives the newest notification. */
    private Notification deliverPush(JSONObject payload) {
        // The extras follow what the SDK hands over: action "payload", task and message ids, and
        // the JSON encoded as UTF-8 bytes.
        Intent deliver = new Intent(app, WoWoServGeTuiIntent.class).putExtra("action", "payload")
                .putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.toString().getBytes(StandardCharsets.UTF_8));
        // create() and then a single startCommand with flags 0 and startId 1 run the service once,
        // as a first start would.
        Robolectric.buildService(WoWoServGeTuiIntent.class, deliver).create().startCommand(0, 1);
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last entry is taken as the newest; if nothing was posted, the size is 0 and get(-1)
        // throws.
        return all.get(all.size() - 1);
    }

    private Intent link(Class<? extends Activity> screen, String roomId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("wowo://wake?roomId=" + roomId)).setClass(app, screen);
    }

    private static void assertRoomOpened(Intent opened, String roomId, int source) {
        // The default of 0 in getIntExtra makes a missing enter_source fail against the expected 1
        // or 2.
        assertEquals(WoWoActChatRoomAudio.class.getName(), opened.getComponent().getClassName());
        assertEquals(roomId, opened.getStringExtra("room_id"));
        assertEquals(source, opened.getIntExtra("enter_source", 0));
    }
}
