package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.view.WoWoAudioRoomView;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import elvemex.ApiUrls;
import elvemex.AudienceListDialog;
import elvemex.ChoiceDialog;
import elvemex.GiftPanelView;
import elvemex.HttpClient;
import elvemex.LiveRoomManager;
import elvemex.MessageFactory;
import elvemex.RoomApi;
import elvemex.SeatInfo;
import elvemex.UserCardDialog;
import wowo.server.StandInServer;

/**
 * The room's user card (WoWoChatRoomGiftUserView in UserCardDialog), opened by a tap on a seat of
 * a private room: the seated user closes their mic and leaves the seat; the owner takes another
 * user off a seat. A KTV room's title lists its members, and a listener's row opens their card.
 * A listener's name in the room chat opens their card too: the owner's gift from it opens the gift
 * panel on them, and in a five-person CP room the owner's invite asks for the mic type and seats
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomUserCardTest {

    private static StandInServer server;
    private String roomId;
    private String ownerId;
    private String listenerId;
    private Activity room;
    private final List<ActivityController<WoWoActChatRoomAudio>> rooms = new ArrayList<>();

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

    /** A room left open would take the next test's taps on a name (status 27) too. */
    @After
    public void closeRooms() {
        for (ActivityController<WoWoActChatRoomAudio> opened : rooms) {
            opened.pause().stop().destroy();
        }
        rooms.clear();
    }

    /** Opens the room as a room card does. */
    private Activity open(Application app) {
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        rooms.add(Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup());
        return rooms.get(rooms.size() - 1).get();
    }

    @Test
    public void theSeatedOwnerClosesTheMicFromTheCard() {
        Activity room = openSeatedRoom("k1", null);
        View card = openCard(room, ownerId);

        find(card, TextView.class, "\u95ed\u9ea6").performClick();

        await(() -> seat(room, ownerId) != null && seat(room, ownerId).isCloseSpeak() ? "closed" : null);
        assertNotNull(await(() -> find(card, TextView.class, "\u5f00\u9ea6")));
    }

    @Test
    public void theSeatedOwnerLeavesTheSeatFromTheCard() {
        Activity room = openSeatedRoom("k2", null);
        View card = openCard(room, ownerId);

        find(card, TextView.class, "\u4e0b\u9ea6").performClick();

        await(() -> seat(room, ownerId) == null ? "left" : null);
    }

    @Test
    public void theOwnerTakesASeatedListenerOffFromTheCard() {
        Activity room = openSeatedRoom("k3", "k4");
        String listener = LiveRoomManager.getInstance().getMikeList(roomId).get(1).getUser().getAccid();
        View card = openCard(room, listener);

        find(card, TextView.class, "\u62b1\u4e0b\u9ea6").performClick();

        await(() -> seat(room, listener) == null ? "off" : null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theKtvRoomsAudienceListOpensAListenersCard() {
        Application app = ApplicationProvider.getApplicationContext();
        ownerId = logIn("gy:k5:13700138150");
        roomId = createRoom("2", "3", "KTV");
        String listener = logIn("gy:k6:13700138160");
        server.accounts().byAccid(listener).nickname = "\u542c\u4f17";
        final String[] in = {null};
        HttpClient.post(ApiUrls.enterRoomUrl, Collections.singletonMap("roomId", roomId), r -> in[0] = r);
        await(() -> in[0]);
        logIn("gy:k5:13700138150");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity room = open(app);

        // The title counts the room's two members; a tap lists them.
        TextView count = await(() -> {
            TextView shown = room.findViewById(R.id.aiw);
            return shown != null && "2".contentEquals(shown.getText()) ? shown : null;
        });
        count.performClick();
        View list = await(() -> ShadowDialog.getLatestDialog() instanceof AudienceListDialog
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
        View row = await(() -> find(list, TextView.class, "\u542c\u4f17"));
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        View card = await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
        assertNotNull(await(() -> find(card, TextView.class, "\u542c\u4f17")));
    }

    @Test
    public void theOwnersGiftFromAListenersCardOpensTheGiftPanelOnThem() {
        View card = openCardFromChat("k7", "k8", "1", "1");

        find(card, TextView.class, "\u9001\u793c\u7269").performClick();

        GiftPanelView panel = find(room.getWindow().getDecorView(), GiftPanelView.class, null);
        assertTrue(panel.isShowing());
        assertEquals(listenerId, panel.getGiftTabWidgetPage().getGiftReceiveUser().first);
    }

    @Test
    public void theOwnerPutsAListenerOnASeatFromTheirCardAfterPickingTheMicType() {
        View card = openCardFromChat("k9", "l1", "2", "2");

        find(card, TextView.class, "\u9080\u8bf7\u4e0a\u9ea6").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ao_).performClick();

        await(() -> seat(room, listenerId));
    }

    /**
     * The owner's room of the live and sub type with a listener in it (the second token), opened
     * by the owner signed in to the IM; the listener's line comes through the room's IM group and
     * a tap on the listener's name gives the card that shows.
     */
    private View openCardFromChat(String n, String other, String liveType, String subLiveType) {
        Application app = ApplicationProvider.getApplicationContext();
        ownerId = logIn("gy:" + n + ":137001381" + n.substring(1) + "0");
        roomId = createRoom(liveType, subLiveType, "\u5361\u7247\u623f");
        listenerId = logIn("gy:" + other + ":137001382" + other.substring(1) + "0");
        server.accounts().byAccid(listenerId).nickname = "\u542c\u4f17";
        server.accounts().byAccid(listenerId).fields.put("sex", "0");
        final String[] in = {null};
        HttpClient.post(ApiUrls.enterRoomUrl, Collections.singletonMap("roomId", roomId), r -> in[0] = r);
        await(() -> in[0]);
        logIn("gy:" + n + ":137001381" + n.substring(1) + "0");
        imLogIn(ownerId);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room = open(app);
        String channel = await(() -> LiveRoomManager.getInstance().getRoom(roomId) == null ? null
                : LiveRoomManager.getInstance().getRoom(roomId).getChannelId());
        V2TIMServiceSide.addGroupMember(channel, listenerId);
        V2TIMServiceSide.send(listenerId, MessageFactory.createSimpleCustomMessage("{\"type\":1,\"subType\":104,\"data\":{\"roomId\":\""
                + roomId + "\",\"content\":\"\u4f60\u597d\",\"sendUserInfo\":{\"accid\":\"" + listenerId
                + "\",\"nickName\":\"\u542c\u4f17\"}}}"), null, channel);
        View chat = room.findViewById(R.id.a9e);
        await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return find(chat, TextView.class, "\u542c\u4f17");
        }).performClick();
        return await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
    }

    /**
     * The owner's private room with the owner on the first seat (and, given a second token, that
     * user on the second), opened by the owner.
     */
    private Activity openSeatedRoom(String n, String other) {
        Application app = ApplicationProvider.getApplicationContext();
        ownerId = logIn("gy:" + n + ":137001381" + n.substring(1) + "0");
        roomId = createRoom("1", "1", "\u5361\u7247\u623f");
        final Boolean[] locked = {null};
        RoomApi.setRoomPublic(roomId, false, new elvemex.ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                locked[0] = ok;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> locked[0]);
        up(roomId);
        if (other != null) {
            logIn("gy:" + other + ":137001381" + other.substring(1) + "0");
            final String[] in = {null};
            HttpClient.post(ApiUrls.enterRoomUrl, Collections.singletonMap("roomId", roomId), r -> in[0] = r);
            await(() -> in[0]);
            up(roomId);
            logIn("gy:" + n + ":137001381" + n.substring(1) + "0");
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity room = open(app);
        await(() -> seat(room, ownerId));
        return room;
    }

    /** Taps the seat of the user; gives the card that shows. */
    private View openCard(Activity room, String accid) {
        seat(room, accid);
        View seats = room.findViewById(R.id.d8);
        // The room's seat list may be loaded again meanwhile: the user's seat is looked up each round.
        View seatView = await(() -> seatViewOf(seats, LiveRoomManager.getInstance().getMikeList(roomId)
                .indexOf(LiveRoomManager.getInstance().getMike(roomId, accid))));
        ((com.sollavo.busniess.chatroom.seat.BaseSeatView) seatView).getAvatar().performClick();
        return await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
    }

    /** The user's seat as the room knows it, after the room's info is loaded again. */
    private SeatInfo seat(Activity room, String accid) {
        ((WoWoAudioRoomView) room.findViewById(R.id.d8)).refreshRoom();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return LiveRoomManager.getInstance().getMike(roomId, accid);
    }

    private static View seatViewOf(View root, int index) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collectSeats(root, found);
        return index >= 0 && index < found.size() ? found.get(index) : null;
    }

    private static void collectSeats(View view, java.util.List<View> found) {
        if (view instanceof com.sollavo.busniess.chatroom.seat.BaseSeatView) {
            found.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectSeats(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
