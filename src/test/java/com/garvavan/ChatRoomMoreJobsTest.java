/*
 * Tests for a room game's bar. Each test builds its own room through openGameRoom, passing a
 * distinct number n, so it uses its own owner and listener. An owner creates the room and starts a
 * game on the server through RoomEndpoints.startGame. A listener, seated first or not, then opens
 * the room, and the room's decor view is returned once the game bar is visible. The tests click
 * the bar and check the web page's loaded URL, the toast, or the child added to the game's stage.
 * The roomId field is set by openGameRoom and read by the first test's URL check.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.widget.GameH5WebViewLayout;
import com.sollavo.busniess.chatroom.widget.WoWoGameStatusView;
import com.xyz.wowokaihei.R;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elvemex.LiveRoomManager;
import wowo.server.RoomEndpoints;
import wowo.server.StandInServer;

/**
 * A room whose mini game is forming its team shows the game's bar; a listener on a seat taps it and
 * the game's page opens over the room (a match game loads through the SUD SDK), while one off the
 * seats is told to go up on a seat first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMoreJobsTest {

    /**
     * The page the web game is started with. The seated test expects it loaded with the room id
     * and a master flag added as query parameters.
     */
    private static final String GAME_URL = "https://game.example/draw/index.html";
    private static StandInServer server;
    /**
     * Set by each openGameRoom call, so it always holds the room of the current test.
     */
    private String roomId;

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
        LiveRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void aSeatedListenerTapsTheGameBarAndTheGameOpens() {
        View root = openGameRoom("51", true, "6", GAME_URL);
        WoWoGameStatusView bar = root.findViewById(R.id.it);
        // The bar's status text is compared with one escaped string for the seated listener and
        // with another for the unseated one.
        assertEquals("\u53ef\u52a0\u5165", ((TextView) bar.findViewById(R.id.an5)).getText().toString());

        bar.performClick();
        // Idling the main looper runs the tasks posted by the click, so the game layout and web
        // view are updated before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        GameH5WebViewLayout game = root.findViewById(R.id.iq);
        assertEquals(View.VISIBLE, game.getVisibility());
        WebView page = find(game, WebView.class, null);
        // The expected URL is GAME_URL with "?roomId=" and the room id added, then "&master=1";
        // for room id r it ends in index.html?roomId=r&master=1.
        assertEquals(GAME_URL + "?roomId=" + roomId + "&master=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aListenerOffTheSeatsIsAskedToGoUpFirst() {
        View root = openGameRoom("53", false, "6", GAME_URL);
        WoWoGameStatusView bar = root.findViewById(R.id.it);
        assertEquals("\u7ec4\u961f\u4e2d", ((TextView) bar.findViewById(R.id.an5)).getText().toString());

        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The unseated listener gets a toast instead of the game, and the game layout stays GONE.
        assertEquals("\u8bf7\u5148\u4e0a\u9ea6", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.iq).getVisibility());
    }

    @Test
    public void aSeatedListenerTapsAMatchGameAndTheSudGameLoads() {
        // Jump type 8 is started with "1001" in the url argument, unlike jump type 6 with GAME_URL
        // in the other tests.
        View root = openGameRoom("55", true, "8", "1001");
        root.findViewById(R.id.it).performClick();

        GameH5WebViewLayout game = root.findViewById(R.id.iq);
        ViewGroup stage = game.findViewById(R.id.io);
        // No looper idle here: await polls until the stage holds exactly one child, then the
        // layout and view atv must be visible.
        await(() -> stage.getChildCount() == 1 ? stage : null);
        assertEquals(View.VISIBLE, game.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.atv).getVisibility());
    }

    /**
     * An owner's room whose draw-and-guess game (6 players) is forming; the listener (seated or
     * not) opens it; gives the room's view once the game bar shows.
     */
    private View openGameRoom(String n, boolean seated, String jumpType, String url) {
        Application app = ApplicationProvider.getApplicationContext();
        // The owner's token embeds n, and the listener's token, below, uses n plus 1 with an l
        // added to its tag. Tests passing 51, 53 and 55 therefore never share users.
        logIn("gy:m" + n + ":136001370" + n);
        roomId = createRoom("1", "1", "游戏房");
        // The game is started for 6 players, with the jump type and url passed through unchanged.
        RoomEndpoints.startGame(roomId, "g1", "你画我猜", url, 6, jumpType);

        // n must parse as an integer; for n 55 the listener's number ends in 56.
        String m = "136001370" + (Integer.parseInt(n) + 1);
        logIn("gy:m" + n + "l:" + m);
        if (seated) {
            // The listener is seated on the server before the activity opens, so the room loads
            // with the seat already taken.
            up(roomId);
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = room.getWindow().getDecorView();
        // The bar may not exist or be visible right after setup, so the decor view is returned
        // only once it shows.
        return await(() -> {
            View bar = root.findViewById(R.id.it);
            return bar != null && bar.getVisibility() == View.VISIBLE ? root : null;
        });
    }


}
