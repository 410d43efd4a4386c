/*
 * A Robolectric test in which a second user, not the room's owner, orders a song in a KTV room
 * against a StandInServer and is then the song's singer. The owner only creates the room. The
 * singer logs in, logs into IM, opens the room's activity, takes a seat, opens the order dialog
 * and orders from a chart row. The room is then reloaded until a song appears, the song's id,
 * singer and status are checked, and the test waits for the ready hint shown to the singer.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.tencent.imsdk.v2.V2TIMManager;

import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.view.WoWoAudioRoomView;

import elvemex.ImLoginManager;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.SongInfo;
import wowo.server.StandInServer;

/**
 * KTV: in a KTV room (live type 2, sub type 3) a user on a seat opens the order dialog from the
 * room's order button and orders a song from the chart; the song is loaded through the music
 * service and ordered on the server, and once the room shows it sung the room's KTV template
 * (SongSeatView) tells its singer to get ready for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomKtvTest {

    /**
     * A class-wide server started on any free port, whose base URL is published as a system
     * property before the tests run.
     */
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

    @Before
    public void leaveAnyRoom() {
        // Resets the room and IM singletons so an earlier test's room or login cannot satisfy this
        // test's awaits.
        LiveRoomManager.getInstance().leaveRoom();
        V2TIMManager.getInstance().logout(null);
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void aSongOrderedFromTheOrderDialogIsSungByItsOrderer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:k1:13800138001");
        String roomId = createRoom("2", "3", "KTV");
        // The id returned by logIn is kept and later compared with the sung song's accid.
        String singer = logIn("gy:k2:13800138002");
        ImLoginManager.getInstance().loginIfReady();
        // The IM login must be complete before the activity is built.
        await(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED ? "in" : null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WoWoAudioRoomView roomView = await(() -> (WoWoAudioRoomView) room.findViewById(R.id.d8));

        // The order button shows to a user on a seat: the KTV template's first seat after the host's is taken.
        ViewGroup seats = await(() -> {
            // Waits until the seat group exists and one of its texts is 邀请上麦, which shows its
            // seats are filled in before a seat is clicked.
            ViewGroup shown = room.findViewById(R.id.a8v);
            return shown != null && ScreenTestSupport.texts(shown).contains("邀请上麦") ? shown : null;
        });
        ((BaseSeatView) seats.findViewById(R.id.a8g)).getAvatar().performClick();
        await(() -> {
            roomView.refreshRoom();
            return LiveRoomManager.getInstance().isOnMike(roomId) ? "seated" : null;
        });
        // The view is taken only once it is visible, which happens after the user is seated.
        View order = await(() -> room.findViewById(R.id.rz).getVisibility() == View.VISIBLE ? room.findViewById(R.id.rz) : null);
        order.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView name = await(() -> ScreenTestSupport.find(dialog, TextView.class, "小星星"));
        Thread.sleep(600);
        ((ViewGroup) name.getParent()).findViewById(R.id.amy).performClick();

        // Ordered on the server: the room, loaded again, has it sung by this user.
        await(() -> {
            roomView.refreshRoom();
            // Both the room info and its song can be null until the reload brings them, so both
            // are checked.
            LiveRoomInfo info = LiveRoomManager.getInstance().getRoom(roomId);
            return info != null && info.getSongInfo() != null ? "ordered" : null;
        });
        SongInfo sung = LiveRoomManager.getInstance().getRoom(roomId).getSongInfo();
        // Song 1001 is the one on the clicked row; its accid must be the second user, and its
        // status must be 1.
        assertEquals("1001", sung.getSongId());
        assertEquals(singer, sung.getAccid());
        assertEquals(1, LiveRoomManager.getInstance().getRoom(roomId).getSongStatus());

        // The KTV template shows the singer the song's ready hint until 1.5 s of it have played;
        // its lyric comes with the played position.
        await(() -> ScreenTestSupport.texts(room.findViewById(R.id.a8v)).contains("即将演唱：小星星") ? "ready" : null);
    }
}
