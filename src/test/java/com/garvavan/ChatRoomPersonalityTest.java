package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.view.WoWoAudioRoomView;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import wowo.server.StandInServer;

/**
 * In a dark room of five seats (live type "3", room type 5) the owner's pick in the more menu's
 * room background list is worn as the room's personality: the room takes its background, and so
 * does the room when it is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomPersonalityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class. Its base URL is published as the wowo.server property, so
        // the app's requests reach this server.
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
    public void theOwnersBackgroundPickIsWornAsTheRoomsPersonality() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:p1:13700137101");
        String roomId = createRoom("3", "1", "小黑屋");
        // Granted before opening, so the room is not held up asking for the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        // openRoom only starts an intent. The started intent is taken from the shadow application
        // and built here into a running activity.
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> room.findViewById(R.id.rlInput));

        room.findViewById(R.id.iv_setting).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "房间背景").performClick();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = await(() -> find(list, TextView.class, "海边"));
        // The label found by its text is not the part that takes the tap. The loop climbs from it
        // to the first ancestor that holds an ou child, and that child is clicked next.
        while (item.findViewById(R.id.ou) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.ou).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();

        await(() -> "room_bg_sea".equals(LiveRoomManager.getInstance().getRoom(roomId).getRoomBg()) ? "worn" : null);
        // The current info object is kept so that a reload can be told apart by identity. After
        // refreshRoom the wait ends only once the manager holds a different object, so the
        // assertion reads the reloaded room.
        LiveRoomInfo kept = LiveRoomManager.getInstance().getRoom(roomId);
        ((WoWoAudioRoomView) room.findViewById(R.id.d8)).refreshRoom();
        await(() -> LiveRoomManager.getInstance().getRoom(roomId) != kept ? "loaded" : null);
        assertEquals("room_bg_sea", LiveRoomManager.getInstance().getRoom(roomId).getRoomBg());
    }
}
