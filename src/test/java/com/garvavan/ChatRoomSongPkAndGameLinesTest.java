package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.util.Collections;

import androidx.test.core.app.ApplicationProvider;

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
import org.robolectric.shadows.ShadowDialog;

import elvemex.ApiUrls;
import elvemex.HttpClient;
import elvemex.LiveRoomManager;
import elvemex.MessageFactory;
import wowo.server.RoomEndpoints;
import wowo.server.StandInServer;

/**
 * Room lines that only the room's listener acts on: a KTV room's ordered count (sub type 212), the
 * room's countdown (213), and another user's end of the room's game (223).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSongPkAndGameLinesTest {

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
    public void aKtvRoomsOrderedCountShowsOnItsSongSeat() {
        Activity room = openRoom("gy:k1:13800138001", "gy:k2:13800138002", "2", "3", false, null);

        ownerSays("{\"type\":1,\"subType\":212,\"data\":{\"roomId\":\"" + roomId + "\",\"orderSongCount\":3}}");
        await(() -> texts(room.findViewById(R.id.a9t)).contains("已点(3)") ? "shown" : null);
    }

    @Test
    public void aFamilyRoomsCountdownRunsOnItsPkSeats() {
        Activity room = openRoom("gy:k3:13800138003", "gy:k4:13800138004", "4", "1", false, () -> {
            final String[] done = {null};
            HttpClient.post(ApiUrls.operatePkStatusUrl, java.util.Map.of("roomId", roomId, "pkStatus", "2"), r -> done[0] = r);
            await(() -> done[0]);
        });
        View countdown = await(() -> room.findViewById(R.id.amd));

        ownerSays("{\"type\":1,\"subType\":213,\"data\":{\"roomId\":\"" + roomId
                + "\",\"totalTime\":300000,\"remainTime\":300000,\"type\":\"1\"}}");
        await(() -> countdown.getVisibility() == View.VISIBLE ? "counting" : null);
    }

    @Test
    public void anotherUsersEndOfTheGameEndsItsOpenPage() {
        Activity room = openRoom("gy:k5:13800138005", "gy:k6:13800138006", "1", "1", true,
                () -> RoomEndpoints.startGame(roomId, "g1", "你画我猜", "https://game.example/draw/index.html", 6, "6"));
        View bar = await(() -> room.findViewById(R.id.it).getVisibility() == View.VISIBLE ? room.findViewById(R.id.it) : null);
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View game = room.findViewById(R.id.iq);
        assertEquals(View.VISIBLE, game.getVisibility());

        ownerSays("{\"type\":1,\"subType\":223,\"data\":{\"roomId\":\"" + roomId + "\",\"sendUserInfo\":{\"accid\":\""
                + ownerId + "\"}}}");
        await(() -> bar.getVisibility() == View.GONE ? "gone" : null);
        // The user closes it at once on the first seat, else is told the round is over.
        assertNotNull(game.getVisibility() == View.GONE ? "closed" : ScreenTestSupport.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.TextView.class, "本局游戏已结束，请重新加入"));
    }

    /** The owner's line reaches the room through the IM group that is the room's channel. */
    private void ownerSays(String line) {
        String channel = LiveRoomManager.getInstance().getRoom(roomId).getChannelId();
        V2TIMServiceSide.addGroupMember(channel, ownerId);
        V2TIMServiceSide.send(ownerId, MessageFactory.createSimpleCustomMessage(line), null, channel);
    }

    /** The owner makes a room (and does what is given); a second user logs in, sits if asked, and opens it. */
    private Activity openRoom(String ownerToken, String userToken, String liveType, String subLiveType, boolean seated, Runnable owner) {
        Application app = ApplicationProvider.getApplicationContext();
        ownerId = logIn(ownerToken);
        roomId = createRoom(liveType, subLiveType, "房间");
        if (owner != null) {
            owner.run();
        }
        imLogIn(logIn(userToken));
        if (seated) {
            final String[] up = {null};
            HttpClient.post(ApiUrls.micUpUrl, Collections.singletonMap("roomId", roomId), r -> up[0] = r);
            await(() -> up[0]);
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> room.findViewById(R.id.rlInput));
        return room;
    }
}
