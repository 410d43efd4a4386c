package com.garvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.Collections;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elvemex.AccountManager;
import elvemex.ApiUrls;
import elvemex.HttpClient;
import elvemex.LiveRoomApi;
import elvemex.LiveRoomManager;
import elvemex.TokenVerifier;
import wowo.server.RoomEndpoints;
import wowo.server.StandInServer;

/**
 * A room whose mini game is forming its team shows the game's bar; a listener on a seat taps it and
 * the game's page opens over the room, while one off the seats is told to go up on a seat first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMoreJobsTest {

    private static final String GAME_URL = "https://game.example/draw/index.html";
    private static StandInServer server;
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

    @Test
    public void aSeatedListenerTapsTheGameBarAndTheGameOpens() {
        View root = openGameRoom("51", true);
        WoWoGameStatusView bar = root.findViewById(R.id.it);
        assertEquals("\u53ef\u52a0\u5165", ((TextView) bar.findViewById(R.id.an5)).getText().toString());

        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GameH5WebViewLayout game = root.findViewById(R.id.iq);
        assertEquals(View.VISIBLE, game.getVisibility());
        WebView page = find(game, WebView.class, null);
        assertEquals(GAME_URL + "?roomId=" + roomId + "&master=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aListenerOffTheSeatsIsAskedToGoUpFirst() {
        View root = openGameRoom("53", false);
        WoWoGameStatusView bar = root.findViewById(R.id.it);
        assertEquals("\u7ec4\u961f\u4e2d", ((TextView) bar.findViewById(R.id.an5)).getText().toString());

        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("\u8bf7\u5148\u4e0a\u9ea6", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((View) root.findViewById(R.id.iq)).getVisibility());
    }

    /**
     * An owner's room whose draw-and-guess game (6 players) is forming; the listener (seated or
     * not) opens it; gives the room's view once the game bar shows.
     */
    private View openGameRoom(String n, boolean seated) {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:m" + n + ":136001370" + n);
        final String[] id = {null};
        LiveRoomApi.createRoom("1", "1", "", "游戏房", "游戏房", "", new LiveRoomApi.RoomCreateCallback() {
            @Override
            public void onSuccess(String created) {
                id[0] = created;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        roomId = await(() -> id[0]);
        RoomEndpoints.startGame(roomId, "g1", "你画我猜", GAME_URL, 6);

        String m = "136001370" + (Integer.parseInt(n) + 1);
        logIn("gy:m" + n + "l:" + m);
        if (seated) {
            final String[] up = {null};
            HttpClient.post(ApiUrls.micUpUrl, Collections.singletonMap("roomId", roomId), r -> up[0] = r);
            await(() -> up[0]);
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = room.getWindow().getDecorView();
        return await(() -> {
            View bar = root.findViewById(R.id.it);
            return bar != null && bar.getVisibility() == View.VISIBLE ? root : null;
        });
    }

    /** Logs a number in through the one-key login's server check; gives its accid. */
    private static String logIn(String token) {
        final boolean[] done = {false};
        new TokenVerifier().verify("g", token, "", new TokenVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(String message, String code) {
                throw new AssertionError(message);
            }
        });
        await(() -> done[0] ? "in" : null);
        return AccountManager.getInstance(ApplicationProvider.getApplicationContext()).getAccid();
    }

    /** The first view of the type (with the text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the stand-in server's answer gives a value (at most 20 s). */
    private static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("no answer", null);
        return null;
    }
}
