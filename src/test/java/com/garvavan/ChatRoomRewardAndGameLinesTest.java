package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.xyz.wowokaihei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.LiveRoomManager;
import elvemex.MessageFactory;
import wowo.server.StandInServer;

/**
 * The room's lines about its game and its people: a game line shows the room's game, another
 * user's entrance plays their entry props, and the listeners' line counts the audience under the
 * seats.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomRewardAndGameLinesTest {

    private static StandInServer server;
    private String roomId;
    private String ownerId;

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
        V2TIMManager.getInstance().logout(null);
    }

    @Test
    public void aGameLineShowsTheRoomsGame() {
        Activity room = openRoom("gy:g1:13800138001", "gy:g2:13800138002", "1");
        View game = room.findViewById(R.id.it);

        // A game (sub type 301) starts forming in the room; the user is not seated.
        ownerSays("{\"type\":1,\"subType\":301,\"data\":{\"roomId\":\"" + roomId + "\",\"gameInfo\":{\"roomId\":\""
                + roomId + "\",\"gameId\":\"g1\",\"gameName\":\"狼人杀\",\"status\":0}}}");
        await(() -> game.getVisibility() == View.VISIBLE ? game : null);
        await(() -> texts(game).contains("狼人杀") && texts(game).contains("组队中") ? game : null);
    }

    @Test
    public void anotherUsersEntrancePlaysTheirEntryProps() {
        openRoom("gy:g3:13800138003", "gy:g4:13800138004", "1");
        final String[] fetched = {null};
        server.on("/props/car.svga", r -> {
            fetched[0] = r.path;
            return StandInServer.ok(new JsonObject());
        });

        // The owner comes back in (sub type 220) with an entry car, which is fetched to play.
        ownerSays("{\"type\":1,\"subType\":220,\"data\":{\"roomId\":\"" + roomId + "\",\"userInfo\":{\"accid\":\""
                + ownerId + "\",\"inviteCode\":\"" + ownerId + "\",\"nickName\":\"房主\",\"propSeat\":{\"dynamicSvgaStyle\":\""
                + server.baseUrl() + "/props/car.svga\"}}}}");
        await(() -> fetched[0]);
    }

    @Test
    public void theListenersLineCountsTheAudienceUnderTheSeats() {
        Activity room = openRoom("gy:g5:13800138005", "gy:g6:13800138006", "3");
        await(() -> texts(room.findViewById(R.id.a8v)).contains("1人\n麦下") ? room : null);

        // The listeners' line (sub type 201) carries the room's new audience count.
        ownerSays("{\"type\":1,\"subType\":201,\"data\":{\"roomId\":\"" + roomId + "\",\"audienceNum\":\"5\",\"liveAudiences\":[]}}");
        await(() -> {
            ViewGroup seats = room.findViewById(R.id.a8v);
            return texts(seats).contains("5人\n麦下") ? seats : null;
        });
    }

    /** The owner's line reaches the room through the IM group that is the room's channel. */
    private void ownerSays(String line) {
        String channel = LiveRoomManager.getInstance().getRoom(roomId).getChannelId();
        V2TIMServiceSide.addGroupMember(channel, ownerId);
        V2TIMServiceSide.send(ownerId, MessageFactory.createSimpleCustomMessage(line), null, channel);
    }

    /** The owner makes a room; a second user logs in, is signed in to the IM, and opens it. */
    private Activity openRoom(String ownerToken, String userToken, String liveType) {
        Application app = ApplicationProvider.getApplicationContext();
        ownerId = logIn(ownerToken);
        roomId = createRoom(liveType, "1", "游戏房");
        imLogIn(logIn(userToken));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> room.findViewById(R.id.rlInput));
        return room;
    }
}
