package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import elvemex.ConfigManager;
import elvemex.LiveRoomManager;
import wowo.server.StandInServer;

/**
 * A new sister's main screen shows the red packet, whose tap enters a live room that the server gives;
 * a tap that the server refuses shows its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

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
    public void aNewSistersRedPacketEntersALiveRoom() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:r1:13700137001");
        // A first user makes a room and enters it, so the server has a live room to hand out on
        // the red packet's tap.
        String roomId = createRoom("1", "1", "红包房");
        FindTaAndBannersTest.enterRoom(roomId);
        server.accounts().login("13700137002").fields.put("cuteSisterLabel", "1");
        logIn("gy:r2:13700137002");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The first start fetches the polling config; the red packet's switch applies from the next.
        ActivityController<WoWoActMain> first = ScreenTestSupport.startMainScreen();
        await(() -> ConfigManager.getInstance().getBoolean("polling_min_red_switch", false) ? "on" : null);
        // The first main screen is torn down fully before the second one starts.
        first.pause().stop().destroy();
        WoWoActMain main = ScreenTestSupport.startMainScreen().get();

        View redPacket = main.findViewById(com.xyz.sollavo.R.id.rv);
        await(() -> redPacket.getVisibility() == View.VISIBLE ? "shown" : null);
        redPacket.performClick();
        // The room is started through the application context, so its intent is read from the
        // application's shadow.
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(roomId, open.getStringExtra("room_id"));
        Robolectric.buildActivity(WoWoActChatRoomAudio.class, open).setup();
        // Entering counts as done once the room manager reports this room as current.
        await(() -> roomId.equals(LiveRoomManager.getInstance().getCurrentRoomId()) ? "in" : null);
    }

    @Test
    public void aRefusedRedPacketSaysWhy() {
        server.accounts().login("13700137003").fields.put("cuteSisterLabel", "1");
        logIn("gy:r3:13700137003");
        ActivityController<WoWoActMain> first = ScreenTestSupport.startMainScreen();
        await(() -> ConfigManager.getInstance().getBoolean("polling_min_red_switch", false) ? "on" : null);
        first.pause().stop().destroy();
        ActivityController<WoWoActMain> main = ScreenTestSupport.startMainScreen();
        View redPacket = main.get().findViewById(com.xyz.sollavo.R.id.rv);
        await(() -> redPacket.getVisibility() == View.VISIBLE ? "shown" : null);

        // Signed in on another phone since, so the server refuses this session's tap.
        server.accounts().login("13700137003");
        redPacket.performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) ? "told" : null);
        // closeWindows only removes windows, so the main screen's lifecycle is ended here.
        main.pause().stop().destroy();
    }
}
