/*
 * Covers two screens that depend on the server's state. A profile shows Find TA while that user is
 * in a room, and its tap opens and enters that room. A single chat shows the server's chat banner,
 * whose tap opens a web page under the server's address. Every test starts outside any room and
 * ends with its windows closed. The static enterRoom helper enters the signed-in user into a room
 * on the server; other test classes also use it.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elvemex.LiveRoomManager;
import elvemex.RoomApi;
import elvemex.ResultCallback2;
import wowo.server.StandInServer;

/**
 * Find TA on a profile shows while that user is in a room and enters it; the single chat shows
 * the server's banner for chats, whose tap opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTaAndBannersTest {

    private static StandInServer server;
    private final Application app = ApplicationProvider.getApplicationContext();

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
        // The room manager is a singleton, so each test first leaves any room that an earlier test
        // entered, and the room checks start clean.
        LiveRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void findTaOnAProfileEntersTheRoomThatUserIsIn() {
        // The host creates and enters the room; then a second account signs in to view the host's
        // profile.
        String host = logIn("gy:t1:13500135001");
        String roomId = createRoom("1", "1", "找我房");
        enterRoom(roomId);
        logIn("gy:t2:13500135002");
        // The microphone permission is already held when the room screen below is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Bundle target = new Bundle();
        target.putString("tagaccid", host);
        Activity profile = Robolectric.buildActivity(WoWoActUserDetail.class,
                new Intent(app, WoWoActUserDetail.class).putExtras(target)).setup().get();

        // Find TA shows only once the profile has learned from the server that the host is in a
        // room, so its visibility is polled.
        View findTa = await(() -> profile.findViewById(R.id.hq).getVisibility() == View.VISIBLE ? profile.findViewById(R.id.hq) : null);
        clickAfterGuard(findTa);
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WoWoActChatRoomAudio.class.getName(), open.getComponent().getClassName());
        // Building the room activity from the started Intent is what enters the room; the test
        // then waits for the current room id to become the host's room.
        Robolectric.buildActivity(WoWoActChatRoomAudio.class, open).setup();
        await(() -> roomId.equals(LiveRoomManager.getInstance().getCurrentRoomId()) ? "in" : null);
    }

    @Test
    public void theSingleChatShowsTheChatBannerWhichOpensItsPage() {
        V2TIMManager.getInstance().login(logIn("gy:t3:13500135003"), "sig", null);
        // The peer id is never registered on the server; the banner comes from the server whoever
        // the peer is.
        ChatLauncher.openSingleChat(app, "banner-peer", "banner-peer", "小红");
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, await(() -> shadowOf(app).getNextStartedActivity())).setup().get();

        View banner = await(() -> chat.findViewById(R.id.fu).getVisibility() == View.VISIBLE ? chat.findViewById(R.id.fu) : null);
        View image = await(() -> banner.findViewById(R.id.image));
        // The tap goes to the image's parent, which is the view the click reaches.
        clickAfterGuard((View) image.getParent());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WoWoActCommonH5.class.getName(), page.getComponent().getClassName());
        // On failure the message is the actual URL, which must begin with the server's base URL
        // plus the chat-gift page path.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(server.baseUrl() + "/h5/chatGift"));
    }

    /** The signed-in user enters the room on the server, as the room screen does. */
    static void enterRoom(String roomId) {
        // The flag is set only in onSuccess, so await keeps polling until the server confirms the
        // entry.
        final boolean[] in = {false};
        RoomApi.enterRoom(roomId, "", new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                in[0] = true;
            }
        });
        await(() -> in[0] ? "in" : null);
    }
}
