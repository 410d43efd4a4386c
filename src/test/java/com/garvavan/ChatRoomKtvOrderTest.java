/*
 * Robolectric tests for ordering songs in a KTV room, run against a StandInServer that is started
 * once per class on a free port and whose base URL is set as the "wowo.server" system property.
 * Each test logs users in by token, creates a KTV room and may order songs through RoomApi before
 * the owner opens the room. It then polls with await until the room or the ordered list reaches
 * the expected state. The helpers chain: openRoom logs into IM and builds the activity,
 * orderDialog seats the owner and opens the dialog, orderedList switches to its ordered tab, and
 * row scrolls to one song's row. Before each test the LiveRoomManager and V2TIMManager singletons
 * are reset, and after it the windows are closed, so no test inherits another's room or login.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.tencent.imsdk.v2.V2TIMManager;

import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.view.WoWoAudioRoomView;

import elvemex.ImLoginManager;
import elvemex.LiveRoomManager;
import elvemex.OrderDialog;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.SongInfo;
import elvemex.SongListView;
import elvemex.SongSearchView;
import wowo.server.StandInServer;

/**
 * KTV's ordered songs: the owner on the KTV room's host seat tops and removes songs in the order
 * dialog's ordered list and pauses the song sung there, whose row shows the pause that the server's
 * line tells the room; a song that its singer's player plays to its end is cut to the next one. The
 * order dialog's search lists the songs whose name or singer holds the typed words, and its back
 * button puts the charts in their place. The song area's order button opens the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomKtvOrderTest {

    /**
     * One server for the whole class, shared by every test and stopped only after the last one.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl reports the port it took.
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

    @Before
    public void leaveAnyRoom() {
        // Leaving the room and logging out of IM first means a room joined or a login left by an
        // earlier test cannot satisfy this test's awaits.
        LiveRoomManager.getInstance().leaveRoom();
        V2TIMManager.getInstance().logout(null);
    }

    /** The signed-in user orders the song in the room, as the order page does once it loaded it. */
    private static void order(String roomId, String songId) {
        // A one-element array lets the callback lambda store its result, and await keeps polling
        // while the supplier returns null. Any non-null answer from the callback therefore ends
        // the wait, whatever its value.
        String[] left = {null};
        RoomApi.getSongRemainCount(songId, roomId, "", data -> left[0] = data);
        await(() -> left[0]);
    }

    /** The room, opened by the signed-in user and set up. */
    private static Activity openRoom(String roomId) {
        Application app = ApplicationProvider.getApplicationContext();
        // The IM login must be complete before the activity is built, so the status is polled
        // until it reads logged in.
        ImLoginManager.getInstance().loginIfReady();
        await(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED ? "in" : null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // openRoom only starts an intent. The activity is built from the next started intent, and
        // setup() takes it through create, start and resume, so its views exist when the test
        // looks for them.
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        return Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The ordered list's songs, in order. */
    private static List<String> names(SongListView ordered) {
        // The list is read again on every call, so an await that polls names sees each reorder or
        // removal.
        return ordered.getOrderedList().stream().map(SongInfo::getSongName).collect(Collectors.toList());
    }

    /** The ordered list's row of the song, scrolled to. */
    private static ViewGroup row(SongListView ordered, String song) {
        // RecyclerView binds only rows near the visible range, so it scrolls to the song's index
        // first. If the song is not listed, indexOf gives -1.
        RecyclerView list = ordered.findViewById(R.id.a2p);
        list.scrollToPosition(names(ordered).indexOf(song));
        // The row is the parent of the TextView whose text is the song's name. The lookup is
        // retried through the shorter Duration overload until that TextView has been bound.
        return await(Duration.ofMillis(100), () -> {
            TextView name = ScreenTestSupport.find(list, TextView.class, song);
            return name == null ? null : (ViewGroup) name.getParent();
        });
    }

    /** The owner takes the host seat, opens the order dialog and its ordered list. */
    private static SongListView orderedList(Activity room, String roomId) {
        View dialog = orderDialog(room, roomId);
        // Clicks the dialog tab found by its text, then waits for a SongListView anywhere in the
        // dialog; a null text means any view of that class will do.
        ScreenTestSupport.find(dialog, TextView.class, "已点").performClick();
        return await(() -> ScreenTestSupport.find(dialog, SongListView.class, null));
    }

    /** The owner takes the host seat and opens the order dialog. */
    private static View orderDialog(Activity room, String roomId) {
        WoWoAudioRoomView roomView = await(() -> (WoWoAudioRoomView) room.findViewById(R.id.d8));
        ((BaseSeatView) await(() -> room.findViewById(R.id.a8o))).getAvatar().performClick();
        await(() -> {
            roomView.refreshRoom();
            return LiveRoomManager.getInstance().isOnMike(roomId) ? "seated" : null;
        });
        // The view is clicked only once it is visible, and that happens only after the owner is
        // seated.
        await(() -> room.findViewById(R.id.rz).getVisibility() == View.VISIBLE ? "order" : null);
        room.findViewById(R.id.rz).performClick();
        // The dialog just opened is the latest one created. Its decor view is the root that later
        // lookups search.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void aSearchInTheOrderDialogListsTheSongsThatMatch() {
        View list = results(searched("gy:o7:13800138017", "老虎"));
        // The search answer arrives asynchronously, so the match is awaited first. The other
        // song's absence is then checked once, on the list that already holds the match.
        await(() -> ScreenTestSupport.texts(list).contains("两只老虎") ? "found" : null);
        assertEquals(false, ScreenTestSupport.texts(list).contains("小星星"));
    }

    @Test
    public void backFromASearchShowsTheChartTabsWithoutTheResults() {
        SongSearchView search = searched("gy:o9:13800138019", "老虎");
        View back = search.findViewById(R.id.aly);
        // The back view becomes visible only after a search has run, so waiting for it proves the
        // search took place before back is pressed.
        await(() -> back.getVisibility() == View.VISIBLE ? "searched" : null);

        back.performClick();
        // After back, the results list beside the field is hidden, which leaves the chart's lists
        // in view.
        assertEquals(View.GONE, results(search).getVisibility());
    }

    /** The logged-in owner's new KTV room's order dialog, its search view with the words entered. */
    private static SongSearchView searched(String token, String words) {
        // Each test signs in with its own token, so its owner and room are distinct from those of
        // other tests on the same server.
        logIn(token);
        String roomId = createRoom("2", "3", "KTV");
        View dialog = orderDialog(openRoom(roomId), roomId);
        SongSearchView search = await(() -> ScreenTestSupport.find(dialog, SongSearchView.class, null));
        EditText field = search.findViewById(R.id.gn);
        field.setText(words);
        // Only an ACTION_UP Enter event is dispatched to the field, and the search is expected to
        // start from it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return search;
    }

    /** The results list beside the search field (the chart's pages hold lists of the same id). */
    private static View results(SongSearchView search) {
        ViewGroup form = (ViewGroup) search.findViewById(R.id.gn).getParent();
        int at = 0;
        // Walks the field's siblings to the first child with id a2p. A plain findViewById on the
        // search view could instead return one of the chart pages' lists that share this id.
        while (form.getChildAt(at).getId() != R.id.a2p) {
            at++;
        }
        return form.getChildAt(at);
    }

    @Test
    public void theOwnerTopsAndRemovesOrderedSongs() {
        // The owner creates the room; a second user then orders two songs and a third user orders
        // one, so the owner's list holds songs ordered by others.
        logIn("gy:o1:13800138011");
        String roomId = createRoom("2", "3", "KTV");
        logIn("gy:o2:13800138012");
        order(roomId, "1001");
        order(roomId, "1002");
        logIn("gy:o3:13800138013");
        order(roomId, "1003");
        logIn("gy:o1:13800138011");
        Activity room = openRoom(roomId);
        WoWoAudioRoomView roomView = await(() -> (WoWoAudioRoomView) room.findViewById(R.id.d8));
        SongListView ordered = orderedList(room, roomId);
        // All three orders must be listed before any row is used.
        await(() -> names(ordered).size() == 3 ? "listed" : null);

        // The third song topped comes next after the song sung; the song after it removed is gone.
        row(ordered, "找朋友").findViewById(R.id.tj).performClick();
        // Topping does not move a song to index 0: the sung song stays first, and the topped song
        // comes right after it.
        await(() -> names(ordered).equals(Arrays.asList("小星星", "找朋友", "两只老虎")) ? "topped" : null);
        row(ordered, "两只老虎").findViewById(R.id.tm).performClick();
        await(() -> names(ordered).equals(Arrays.asList("小星星", "找朋友")) ? "removed" : null);

        // The song sung is paused from its row, and goes on again.
        for (int status : new int[] {2, 1}) {
            // On another row the same child removed the song; here, on the sung song's row, it is
            // expected to change the room's song status.
            row(ordered, "小星星").findViewById(R.id.tm).performClick();
            await(() -> {
                // The status comes from the server, so the room is reloaded on every poll.
                roomView.refreshRoom();
                return LiveRoomManager.getInstance().getRoom(roomId).getSongStatus() == status ? "status" : null;
            });
        }
    }

    @Test
    public void theServersPauseLineShowsOnTheSongSungsRow() {
        logIn("gy:o5:13800138015");
        String roomId = createRoom("2", "3", "KTV");
        logIn("gy:o6:13800138016");
        order(roomId, "1001");
        logIn("gy:o5:13800138015");
        SongListView ordered = orderedList(openRoom(roomId), roomId);
        // Waits until the single ordered song is listed, then takes the child view on its row.
        // Before any click, that view must show drawable tz.
        ImageView pause = await(() -> names(ordered).size() == 1 ? (ImageView) row(ordered, "小星星").findViewById(R.id.tm) : null);
        assertEquals(R.drawable.tz, shadowOf(pause.getDrawable()).getCreatedFromResId());

        // The room learns the pause from the server's line (sub type 210), and the row shows it.
        pause.performClick();
        // The row is looked up again on each poll instead of reusing the earlier view, so a row
        // rebound after the change is still found.
        await(() -> shadowOf(((ImageView) row(ordered, "小星星").findViewById(R.id.tm)).getDrawable())
                .getCreatedFromResId() == R.drawable.ty ? "paused" : null);
        // This poll never calls refreshRoom, so the status of 2 must already have reached the room
        // through the server's line.
        assertEquals(2, LiveRoomManager.getInstance().getRoom(roomId).getSongStatus());
    }

    @Test
    public void aSongPlayedToItsEndIsCutToTheNext() {
        logIn("gy:o4:13800138014");
        String roomId = createRoom("2", "3", "KTV");
        // The owner sits on a seat of the room and orders two songs.
        Boolean[] seated = {null};
        // Enters the room and then applies for a seat through RoomApi, without opening the
        // activity. The await ends on any non-null applyMike answer.
        RoomApi.enterRoom(roomId, "", (ResultCallback2<Boolean>) entered -> RoomApi.applyMike(roomId, "", "", data -> seated[0] = data));
        await(() -> seated[0]);
        // Song 1003 is ordered first so that it is sung first; the test then waits for 1002.
        order(roomId, "1003");
        order(roomId, "1002");

        // Back in the room on the seat, the singer's song plays; at its end the next one is sung.
        Activity room = openRoom(roomId);
        WoWoAudioRoomView roomView = await(() -> (WoWoAudioRoomView) room.findViewById(R.id.d8));
        // This uses the longer one-second Duration overload. getRoom can be null until the room
        // has loaded, so it is checked before reading the song.
        await(Duration.ofSeconds(1), () -> {
            roomView.refreshRoom();
            SongInfo sung = LiveRoomManager.getInstance().getRoom(roomId) == null ? null
                    : LiveRoomManager.getInstance().getRoom(roomId).getSongInfo();
            return sung != null && "1002".equals(sung.getSongId()) ? "cut" : null;
        });
    }

    @Test
    public void theSongAreasOrderButtonOpensTheOrderDialog() {
        logIn("gy:o8:13800138018");
        String roomId = createRoom("2", "3", "KTV");
        Activity room = openRoom(roomId);
        // Unlike orderDialog, this test does not take a seat before clicking.
        View order = await(() -> room.findViewById(R.id.dm));
        order.performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        // The latest dialog must be an OrderDialog and must already be showing right after the
        // click.
        assertTrue(shown instanceof OrderDialog);
        assertTrue(shown.isShowing());
    }
}
