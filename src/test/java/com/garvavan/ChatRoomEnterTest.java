/*
 * Each test signs users in on a server started once for the class, builds the real room screen
 * from the intent the app starts, and polls until the room's state shows. LiveRoomManager is a
 * shared singleton, so @Before leaves any room and @After closes windows left open; a test that
 * switches users calls logIn again before the step that should act as them.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import com.sollavo.busniess.chatroom.view.WoWoAudioRoomView;

import elvemex.ConfirmDialog;
import elvemex.LiveRoomManager;
import elvemex.RoomApi;
import wowo.server.StandInServer;

/**
 * Entering an audio room as a room card opens it: the room screen enters the room on the
 * stand-in server, shows its title, ID and eight empty seats (小姐姐 and 小哥哥 by seat number); a
 * tap on an empty seat takes it, and the room, loaded again (as a reconnect reloads it), shows the user's name on that seat. A
 * room that is gone closes the screen with the server's word.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomEnterTest {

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

    /** The room manager outlives a test: no room is open at a test's start. */
    @Before
    public void leaveAnyRoom() {
        LiveRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeWindows() {
        // Dismisses the windows a test left open, so they do not turn up in the next test's
        // latest-dialog lookups.
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void roomOpensWithTitleAndSeatsAndASeatIsTaken() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:g1:13600136001");
        String roomId = createRoom("1", "1", "夜聊房");
        String listener = logIn("gy:g2:13600136002");
        // The listener's server nickname is what the taken seat should show.
        server.accounts().byAccid(listener).nickname = "听众甲";
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        // openRoom only starts an intent; Robolectric records it, and the screen is built from
        // that intent.
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, open).setup().get();
        // The title bar is built when the room's info arrives, so it is looked up once shown.
        TextView title = await(() -> {
            TextView shown = room.findViewById(im.zego.lyricview.R.id.tv_title);
            return shown != null && shown.length() > 0 ? shown : null;
        });

        assertEquals("夜聊房", title.getText().toString());
        assertEquals("ID:" + roomId, ((TextView) room.findViewById(R.id.als)).getText().toString());
        ViewGroup seats = room.findViewById(R.id.a8v);
        assertEquals("[小姐姐, 小哥哥, 小姐姐, 小哥哥, 小姐姐, 小哥哥, 小姐姐, 小哥哥]", texts(seats).toString());

        // Seats, then child 0 three times, is the first row; its child 1 is the second seat, which
        // is why the name shows at position 1 below.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) ((ViewGroup) seats.getChildAt(0)).getChildAt(0)).getChildAt(0);
        ((com.sollavo.busniess.chatroom.seat.BaseSeatView) firstRow.getChildAt(1)).getAvatar().performClick();
        WoWoAudioRoomView roomView = room.findViewById(R.id.d8);
        // refreshRoom reloads the room on every poll until the manager reports the user on a mike.
        await(() -> {
            roomView.refreshRoom();
            return LiveRoomManager.getInstance().isOnMike(roomId) ? "seated" : null;
        });
        // Runs pending main-thread work so the reloaded seats are drawn before their texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[小姐姐, 听众甲, 小姐姐, 小哥哥, 小姐姐, 小哥哥, 小姐姐, 小哥哥]", texts(seats).toString());
    }

    @Test
    public void aListenerConfirmsALockedRoomsPasswordCheckAndEntersIt() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:g4:13600136004");
        String roomId = createRoom("1", "1", "密码房");
        final String[] set = {null};
        // The update's result is ignored: the callback only fills set, and await waits for it so
        // that the password is saved before the listener signs in.
        RoomApi.updateRoomPassword(roomId, "1234", ok -> set[0] = "set");
        await(() -> set[0]);
        logIn("gy:g5:13600136005");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // A shared room's card (RoomShareViewHolder) enters through the password check; its answer
        // is confirmed and handed on as the room's password.
        Activity from = Robolectric.buildActivity(WoWoActSetting.class).setup().get();
        // Enters from the settings screen, so the room screen is started from that activity.
        WoWoActChatRoomAudio.enterRoomSimple(from, roomId, 16);
        Dialog check = await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog ? ShadowDialog.getLatestDialog() : null);
        // Confirming in the dialog lets the entry go on to the room screen.
        check.findViewById(im.zego.lyricview.R.id.tv_confirm).performClick();
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The room's title once its info is shown; the toast if the room closed instead.
        String shown = await(() -> {
            TextView title = room.findViewById(im.zego.lyricview.R.id.tv_title);
            return room.isFinishing() ? ShadowToast.getTextOfLatestToast()
                    : title != null && title.length() > 0 ? title.getText().toString() : null;
        });
        // A closed room would put the toast here, so a failure shows the server's word.
        assertEquals("密码房", shown);
    }

    @Test
    public void aRoomCardWhosePasswordCheckFailsStillAnswersAndLaterCardsEnter() {
        logIn("gy:g6:13600136006");
        String roomId = createRoom("1", "1", "卡片房");
        Activity from = Robolectric.buildActivity(WoWoActSetting.class).setup().get();

        // The check of a room that is gone fails (404): the entry still goes on, to the room
        // screen that says so, and the next card's entry is not blocked.
        WoWoActChatRoomAudio.enterRoomSimple(from, "999999", 16);
        // Each entry is proven only by the room_id extra on the next intent that is started.
        assertEquals("999999", await(() -> shadowOf(from).getNextStartedActivity()).getStringExtra("room_id"));
        WoWoActChatRoomAudio.enterRoomSimple(from, roomId, 16);
        // The second card's intent carries the real room's id, so the failed first check did not
        // block it.
        assertEquals(roomId, await(() -> shadowOf(from).getNextStartedActivity()).getStringExtra("room_id"));
    }

    @Test
    public void aRoomThatIsGoneClosesTheScreenWithTheServersWord() {
        Application app = ApplicationProvider.getApplicationContext();
        // No room is created here, so the screen's entry fails with the server's message.
        logIn("gy:g3:13600136003");

        WoWoActChatRoomAudio.openRoom(app, "999999", 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The screen finishes itself, and await polls until it has.
        await(() -> room.isFinishing() ? "closed" : null);

        assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());
    }
}
