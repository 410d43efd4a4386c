/*
 * Checks that entering a room starts WoWoServLocalPushNotification with the room's id. The test
 * opens the room screen from the intent that openRoom starts, then drains the started services. It
 * then runs the service by hand and reads the notification posted under 2150. The @After hook
 * closes the windows left by ScreenTestSupport.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wowo.server.StandInServer;

/**
 * Entering a room starts the local push notification service with the room's name and id; the
 * service posts the ongoing "in the room" notification, whose tap goes back to that room.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushNotificationTest {

    private static StandInServer server;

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
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void enteringARoomPostsTheInTheRoomNotification() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:n1:13600136031");
        String roomId = createRoom("1", "1", "通知房");
        // Record audio is granted before the room screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        // openRoom only starts an intent; Robolectric builds the room activity from it here.
        Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent start = await(() -> {
            // Drains the started services until the notification service's intent appears; other
            // services are skipped.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                if (WoWoServLocalPushNotification.class.getName().equals(s.getComponent().getClassName())) {
                    return s;
                }
            }
            return null;
        });
        assertEquals(roomId, start.getStringExtra("id"));

        // The service is created and started by hand with flags 0 and start id 1, because
        // Robolectric only records started services.
        Robolectric.buildService(WoWoServLocalPushNotification.class, start).create().startCommand(0, 1);
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2150);
        assertEquals("正在房间中", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("房间名【通知房】", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent held in the PendingIntent; a tap on it must reopen the
        // same room.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(WoWoActChatRoomAudio.class.getName(), tap.getComponent().getClassName());
        assertEquals(roomId, tap.getStringExtra("room_id"));
    }
}
