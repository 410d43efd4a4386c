package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.seat.WoWoAudioCpCompereSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkCpSeatView;
import com.sollavo.busniess.chatroom.widget.AudioPkSeatsLeftRank;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMServiceSide;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import elvemex.ApiUrls;
import elvemex.AudienceListView;
import elvemex.AudioPkView;
import elvemex.HttpClient;
import elvemex.LiveRoomManager;
import elvemex.MessageFactory;
import elvemex.RankDialog;
import elvemex.UserCardDialog;
import wowo.server.StandInServer;

/**
 * The room's seat mode picks its seat template: a dark room (live type 3) is the dark CP template,
 * six dark CP seats whose empty seats wait with 虚位以待, above its audience count; a family room (live type 4) is the family
 * PK template, whose side's rank opens that side's contribution list; in a three-person CP room (live
 * type 2, sub type 1) a seated user's icon opens the user card; a seated user's face plays on their
 * seat; a user seated after entering reports their time on the seat when leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSeatsTest {

    /**
     * One server for every test in the class; rooms and accounts are made on it by each test
     * through logIn and createRoom.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // The base URL is read back from the started server and published as a system property
        // before any test runs.
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void leaveAnyRoom() {
        // LiveRoomManager is a singleton that outlives a test, so a room still joined from an
        // earlier test is left first.
        LiveRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeWindows() {
        // Dialogs and windows opened by a test are closed so the next test's ShadowDialog lookups
        // see only its own.
        ScreenTestSupport.closeWindows();
    }

    /** Signs a listener with the nickname in (to the IM too) and opens the room as a room card does. */
    private static Activity enterAsListener(Application app, String roomId, String token, String nickname) {
        String listener = logIn(token);
        // logIn gives the accid, and the server account is edited afterwards, so the room shows
        // this nickname for the listener.
        server.accounts().byAccid(listener).nickname = nickname;
        ScreenTestSupport.imLogIn(listener);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // openRoom only starts an intent; the next line picks it up and runs the activity through
        // setup.
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        return Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aDarkRoomDrawsDarkSeats() {
        Application app = ApplicationProvider.getApplicationContext();
        // The first user creates a dark room (live type 3), then a second user signs in and opens
        // it as the only listener.
        logIn("gy:d1:13500135001");
        String roomId = createRoom("3", "1", "小黑屋");
        logIn("gy:d2:13500135002");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup seats = await(() -> {
            ViewGroup shown = room.findViewById(R.id.a8v);
            // Waits until the seat container's texts include the audience count of one listener,
            // so the seats are drawn too.
            return shown != null && texts(shown).contains("1人\n麦下") ? shown : null;
        });

        // Six empty seats, then the template's audience count: the one listener, under the seats.
        assertNotNull(ScreenTestSupport.find(seats, WoWoAudioDarkCpSeatView.class, null));
        // Six empty seats come first in text order; a size of 7 leaves room only for the count
        // after them.
        assertEquals(Collections.nCopies(6, "虚位以待"), texts(seats).subList(0, 6));
        assertEquals(7, texts(seats).size());
    }

    @Test
    public void aFamilyRoomsPkRankOpensTheContributionList() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:d3:13500135003");
        String roomId = createRoom("4", "1", "家族房");
        // A second user opens the family room (live type 4) the first one created.
        logIn("gy:d4:13500135004");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AudioPkView pk = await(() -> ScreenTestSupport.find(room.findViewById(R.id.a8v), AudioPkView.class, null));

        // Tapping the PK side's rank should open that side's contribution list as a RankDialog.
        ScreenTestSupport.find(pk, AudioPkSeatsLeftRank.class, null).performClick();
        RankDialog rank = await(() -> ShadowDialog.getLatestDialog() instanceof RankDialog ? (RankDialog) ShadowDialog.getLatestDialog() : null);
        // No gifts were sent, so the list shows only its empty text.
        assertNotNull(ScreenTestSupport.find(rank.getWindow().getDecorView(), android.widget.TextView.class, "暂时无人上榜哦~"));
    }

    @Test
    public void aSeatedUserInARunningFamilyPkIsOfferedItsCountdown() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:d7:13500135007");
        String roomId = createRoom("4", "1", "家族PK");
        Map<String, String> pk = new HashMap<>();
        pk.put("roomId", roomId);
        // The owner posts PK status 2 for the room, the state the test's name calls running.
        pk.put("pkStatus", "2");
        // done collects the two server replies; each await blocks until a reply lands, so the PK
        // starts before anyone takes a seat.
        final String[] done = {null, null};
        HttpClient.post(ApiUrls.operatePkStatusUrl, pk, r -> done[0] = r);
        await(() -> done[0]);
        // Another user, not the owner, sits on the second seat (not the compere's) before entering.
        logIn("gy:d8:13500135008");
        Map<String, String> up = new HashMap<>();
        up.put("roomId", roomId);
        // The seat id is the room id with suffix _2, the second seat.
        up.put("mikeId", roomId + "_2");
        HttpClient.post(ApiUrls.micUpUrl, up, r -> done[1] = r);
        await(() -> done[1]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AudioPkView view = await(() -> ScreenTestSupport.find(room.findViewById(R.id.a8v), AudioPkView.class, null));
        View countdown = view.findViewById(R.id.amd);
        // The countdown view may appear later than the PK view, so its visibility is polled too.
        assertNotNull(await(() -> countdown.getVisibility() == View.VISIBLE ? countdown : null));
    }

    @Test
    public void aSeatedUsersFaceIsFetchedToPlayOnTheirSeat() {
        Application app = ApplicationProvider.getApplicationContext();
        String seated = logIn("gy:d9:13500135009");
        String roomId = createRoom("1", "1", "表情房");
        // up seats the room's creator, who is then signed out in favour of the viewer, also signed
        // in to the IM.
        up(roomId);
        ScreenTestSupport.imLogIn(logIn("gy:d10:13500135010"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup();
        // Waits until the room knows the seated user's seat, then takes the room's channel id,
        // which is the IM group the face message goes to.
        String channel = await(() -> LiveRoomManager.getInstance().getMike(roomId, seated) == null ? null
                : LiveRoomManager.getInstance().getRoom(roomId).getChannelId());

        // The seated user's face (sub type 109) reaches the room; their seat's player fetches it.
        final String[] fetched = {null};
        // Any request for the face file records its path; the test ends once that happens.
        server.on("/faces/smile.svga", r -> {
            fetched[0] = r.path;
            return StandInServer.ok(new JsonObject());
        });
        // The sender joins the group first so the message reaches the room.
        V2TIMServiceSide.addGroupMember(channel, seated);
        V2TIMServiceSide.send(seated, MessageFactory.createSimpleCustomMessage("{\"type\":1,\"subType\":109,\"data\":{\"roomId\":\""
                + roomId + "\",\"faceType\":1,\"faceResult\":0,\"faceUrl\":\"" + server.baseUrl() + "/faces/smile.svga\",\"sendUserInfo\":{\"accid\":\""
                + seated + "\",\"inviteCode\":\"" + seated + "\"}}}"), null, channel);
        await(() -> fetched[0]);
    }

    @Test
    public void aTappedSeatShowsItsNewUserWithoutAReload() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:d11:13500135021");
        String roomId = createRoom("1", "1", "上麦房");
        Activity room = enterAsListener(app, roomId, "gy:d12:13500135022", "听众乙");
        ViewGroup seats = await(() -> {
            ViewGroup shown = room.findViewById(R.id.a8v);
            // The seat text 小哥哥 marks the seats as drawn before the tap.
            return shown != null && texts(shown).contains("小哥哥") ? shown : null;
        });

        // The seat list that the server tells the room (sub type 200) draws the user on the seat.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) ((ViewGroup) seats.getChildAt(0)).getChildAt(0)).getChildAt(0);
        ((com.sollavo.busniess.chatroom.seat.BaseSeatView) firstRow.getChildAt(1)).getAvatar().performClick();
        // Both the drawn name and the room state must show the listener seated, without reopening
        // the room.
        await(() -> texts(seats).contains("听众乙") && LiveRoomManager.getInstance().isOnMike(roomId) ? "seated" : null);
    }

    @Test
    public void aUserSeatedAfterEnteringReportsTheirTimeOnTheSeatOnLeaving() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:d13:13500135023");
        String roomId = createRoom("1", "1", "计时房");
        Activity room = enterAsListener(app, roomId, "gy:d14:13500135024", "听众丙");
        // Waits for the seats to be drawn before taking one, so the seat is taken after entering.
        await(() -> room.findViewById(R.id.a8v) != null && texts(room.findViewById(R.id.a8v)).contains("小哥哥") ? "shown" : null);
        // The current login is the listener, so up seats them.
        up(roomId);
        await(() -> texts(room.findViewById(R.id.a8v)).contains("听众丙") ? "seated" : null);

        // Leaving by back reports the seconds on the seat (type 4), counted from taking it.
        final String[] seconds = {null};
        server.on("/lightsweetlogs/woc/roomOperateLog", r -> {
            // Only type 4 entries set the duration; other log types keep the value already
            // recorded.
            seconds[0] = "4".equals(r.param("type")) ? r.param("duration") : seconds[0];
            return StandInServer.ok(new JsonObject());
        });
        // Pressing back leaves the room and sends the seat-time log.
        room.onBackPressed();
        // The seat was taken moments before leaving, so the reported seconds should be under 60;
        // the value is the failure message.
        assertTrue(seconds[0], Long.parseLong(await(() -> seconds[0])) < 60);
    }

    @Test
    public void aCpRoomsSeatedUserOpensTheUserCard() {
        Application app = ApplicationProvider.getApplicationContext();
        logIn("gy:d5:13500135005");
        // A three-person CP room (live type 2, sub type 1), with its creator seated next.
        String roomId = createRoom("2", "1", "三人CP");
        up(roomId);
        logIn("gy:d6:13500135006");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AudienceListView seats = await(() -> ScreenTestSupport.find(room.findViewById(R.id.a8v), AudienceListView.class, null));
        // The compere seat view is found inside the audience list view.
        WoWoAudioCpCompereSeatView host = ScreenTestSupport.find(seats, WoWoAudioCpCompereSeatView.class, null);
        // The seat view gets its data asynchronously, so the tap waits until a user is on it.
        await(() -> host.getData() != null && host.getData().getUser() != null ? host : null);

        host.findViewById(R.id.sy).performClick();
        // The card counts only once it is the latest dialog and is showing.
        assertNotNull(await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing() ? "card" : null));
    }
}
