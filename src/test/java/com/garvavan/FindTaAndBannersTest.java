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
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.banner.view.WoWoDragBannerView;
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
 * the server's banner for chats, whose tap opens its page (with a family id set on the banner, in
 * its url); after a tap on the room's banner, a later touch beside it does not drag it.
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
        LiveRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void findTaOnAProfileEntersTheRoomThatUserIsIn() {
        String host = logIn("gy:t1:13500135001");
        String roomId = createRoom("1", "1", "找我房");
        enterRoom(roomId);
        logIn("gy:t2:13500135002");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Bundle target = new Bundle();
        target.putString("tagaccid", host);
        Activity profile = Robolectric.buildActivity(WoWoActUserDetail.class,
                new Intent(app, WoWoActUserDetail.class).putExtras(target)).setup().get();

        View findTa = await(() -> profile.findViewById(R.id.hq).getVisibility() == View.VISIBLE ? profile.findViewById(R.id.hq) : null);
        clickAfterGuard(findTa);
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WoWoActChatRoomAudio.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(WoWoActChatRoomAudio.class, open).setup();
        await(() -> roomId.equals(LiveRoomManager.getInstance().getCurrentRoomId()) ? "in" : null);
    }

    @Test
    public void theSingleChatShowsTheChatBannerWhichOpensItsPage() {
        View banner = openChatBanner("gy:t3:13500135003", "banner-peer", "小红");
        View image = await(() -> banner.findViewById(R.id.image));
        clickAfterGuard((View) image.getParent());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WoWoActCommonH5.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(server.baseUrl() + "/h5/chatGift"));
    }

    @Test
    public void aFamilyIdSetOnTheChatBannerGoesOnItsPageUrl() {
        WoWoDragBannerView banner = openChatBanner("gy:t6:13500135006", "family-peer", "小蓝");
        banner.setFamilyId("f77");
        View image = await(() -> banner.findViewById(R.id.image));
        clickAfterGuard((View) image.getParent());
        String url = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("familyid=f77"));
    }

    @Test
    public void aTapOnTheRoomBannerLeavesALaterTouchBesideItUndragged() {
        logIn("gy:t4:13500135004");
        String roomId = createRoom("1", "1", "横幅房");
        logIn("gy:t5:13500135005");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View banner = await(() -> room.findViewById(R.id.fu).getVisibility() == View.VISIBLE ? room.findViewById(R.id.fu) : null);
        await(() -> banner.findViewById(R.id.image));
        View dragView = banner.findViewById(R.id.dragView);
        Rect drag = new Rect();
        dragView.getGlobalVisibleRect(drag);
        float y = dragView.getY();

        // A tap on the banner: its UP goes to the banner's child, not to the drag banner.
        banner.dispatchTouchEvent(touch(banner, MotionEvent.ACTION_DOWN, drag.centerX(), drag.centerY()));
        banner.dispatchTouchEvent(touch(banner, MotionEvent.ACTION_UP, drag.centerX(), drag.centerY()));
        // Then a touch below the banner, moved well past the slop and within the drag bounds.
        int slop = ViewConfiguration.get(room).getScaledTouchSlop();
        banner.dispatchTouchEvent(touch(banner, MotionEvent.ACTION_DOWN, drag.centerX(), drag.bottom + 20));
        banner.dispatchTouchEvent(touch(banner, MotionEvent.ACTION_MOVE, drag.centerX(), drag.bottom + 20 + 5 * slop));
        assertEquals(y, dragView.getY(), 0f);
    }

    /** An event at the screen point, in the view's own coordinates. */
    /** Signs the account in to the IM, opens a single chat with the peer and waits for its chat banner. */
    private WoWoDragBannerView openChatBanner(String token, String peer, String name) {
        V2TIMManager.getInstance().login(logIn(token), "sig", null);
        ChatLauncher.openSingleChat(app, peer, peer, name);
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, await(() -> shadowOf(app).getNextStartedActivity())).setup().get();
        return await(() -> chat.findViewById(R.id.fu).getVisibility() == View.VISIBLE ? chat.findViewById(R.id.fu) : null);
    }

    private static MotionEvent touch(View view, int action, float rawX, float rawY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(-at[0], -at[1]);
        return event;
    }

    /** The signed-in user enters the room on the server, as the room screen does. */
    static void enterRoom(String roomId) {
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
