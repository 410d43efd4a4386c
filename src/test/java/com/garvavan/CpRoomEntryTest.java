/*
 * Checks that the single chat with one's CP shows the entry to the room the CP is in, and that
 * tapping it starts the audio room screen for that room. She signs in, syncs her IM profile, then
 * creates and enters a room. He is then paired with her on the server, and the IM session switches
 * to him. Her profile sync must come before his IM login, which the logout and login pair keeps
 * apart.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.im.view.AudioRoomEntryView;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.IdGenerator;
import wowo.server.Accounts;
import wowo.server.SharedEndpoints;
import wowo.server.StandInServer;

/**
 * The single chat with one's CP, who is in a room, shows that room's entry, which enters it. The
 * CP comes from the stand-in server (couple/status, SharedEndpoints.buildCp).
 */
@RunWith(RobolectricTestRunner.class)
public class CpRoomEntryTest {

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
    public void theChatWithOnesCpInARoomShowsTheEntryToThatRoom() {
        Application app = ApplicationProvider.getApplicationContext();
        Accounts.Account her = server.accounts().login("13500135021");
        her.fields.put("sex", "0");
        // Her sex field is set on the server before her app login, so the profile sync below has
        // it to carry.
        V2TIMManager.getInstance().login(logIn("gy:p1:13500135021"), "sig", null);
        // Her IM profile takes her sex (a woman), which the chat reads.
        IdGenerator.syncSelfInfo();
        String roomId = createRoom("1", "1", "情侣房");
        FindTaAndBannersTest.enterRoom(roomId);
        Accounts.Account me = server.accounts().login("13500135022");
        me.fields.put("sex", "1");
        // The pairing is made after she is in the room, so the couple status the chat asks for can
        // name her and her room; the two "1" arguments are passed as given.
        SharedEndpoints.buildCp(me, her, "1", "1");
        // His login must not sync his profile onto hers.
        V2TIMManager.getInstance().logout(null);
        V2TIMManager.getInstance().login(logIn("gy:p2:13500135022"), "sig", null);

        ChatLauncher.openSingleChat(app, her.accid, her.accid, "小雨");
        // The chat activity is started through the application, so its Intent is polled before the
        // activity is built.
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, await(() -> shadowOf(app).getNextStartedActivity())).setup().get();
        await(() -> find(chat.getWindow().getDecorView(), AudioRoomEntryView.class, null)).performClick();
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        // The entry's tap must start the audio room activity with the created room's id under
        // "room_id".
        assertEquals(WoWoActChatRoomAudio.class.getName(), open.getComponent().getClassName());
        assertEquals(roomId, open.getStringExtra("room_id"));
    }
}
