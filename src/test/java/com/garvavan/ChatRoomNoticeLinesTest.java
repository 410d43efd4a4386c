package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import java.lang.reflect.Field;

import androidx.test.core.app.ApplicationProvider;

import com.xyz.wowokaihei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;

import com.sollavo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;

import elvemex.ForegroundTracker;
import elvemex.LiveRoomManager;
import elvemex.MessageFactory;
import wowo.server.StandInServer;

/** Room lines that tell the room's users something without a chat row. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomNoticeLinesTest {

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
    public void leaveAnyRoom() throws Exception {
        // The app's activity tracker registers with the process's first Application only.
        Field tracker = ForegroundTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        Application app = ApplicationProvider.getApplicationContext();
        if (tracker.get(null) != null && !((java.util.List<?>) callbacks.get(app)).contains(tracker.get(null))) {
            app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) tracker.get(null));
        }
        LiveRoomManager.getInstance().leaveRoom();
        V2TIMManager.getInstance().logout(null);
    }

    @Test
    public void aTargetedLineToastsOnlyForTheUsersItNames() {
        openRoom("gy:n1:13700138001", "gy:n2:13700138002");
        String me = V2TIMManager.getInstance().getLoginUser();

        ownerSays("{\"type\":1,\"subType\":206,\"data\":{\"roomId\":\"" + roomId
                + "\",\"message\":\"\u522b\u4eba\u7684\",\"targetAccid\":\"" + ownerId + "\"}}");
        ownerSays("{\"type\":1,\"subType\":206,\"data\":{\"roomId\":\"" + roomId
                + "\",\"message\":\"\u5bf9\u65b9\u5df2\u62d2\u7edd\",\"targetAccid\":\"" + ownerId + "," + me + "\"}}");

        assertEquals("\u5bf9\u65b9\u5df2\u62d2\u7edd", await(() -> ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast("\u522b\u4eba\u7684"));
    }

    @Test
    public void aClosedRoomTellsTheListenerAndItsConfirmLeaves() {
        ActivityController<WoWoActChatRoomAudio> room = openRoom("gy:n3:13700138003", "gy:n4:13700138004");

        ownerSays("{\"type\":1,\"subType\":202,\"data\":{\"roomId\":\"" + roomId
                + "\",\"anchorToast\":\"\u4f60\u5df2\u5173\u95ed\u623f\u95f4\",\"audienceToast\":\"\u623f\u4e3b\u5df2\u5173\u95ed\u623f\u95f4\"}}");

        Dialog closed = await(() -> ShadowDialog.getLatestDialog() instanceof AlreadyCloseRoomDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(closed.isShowing());
        assertEquals("\u623f\u4e3b\u5df2\u5173\u95ed\u623f\u95f4", ((TextView) closed.findViewById(R.id.tv_desc)).getText().toString());
        closed.findViewById(com.svglibrary.R.id.tv_confirm).performClick();
        assertTrue(room.get().isFinishing());
    }

    /** The owner's line reaches the room through the IM group that is the room's channel. */
    private void ownerSays(String line) {
        String channel = LiveRoomManager.getInstance().getRoom(roomId).getChannelId();
        V2TIMServiceSide.addGroupMember(channel, ownerId);
        V2TIMServiceSide.send(ownerId, MessageFactory.createSimpleCustomMessage(line), null, channel);
    }

    /** The owner makes a room; a second user logs in, is signed in to the IM, and opens it. */
    private ActivityController<WoWoActChatRoomAudio> openRoom(String ownerToken, String userToken) {
        Application app = ApplicationProvider.getApplicationContext();
        ownerId = logIn(ownerToken);
        roomId = createRoom("1", "1", "\u804a\u5929\u623f");
        imLogIn(logIn(userToken));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        ActivityController<WoWoActChatRoomAudio> room = Robolectric.buildActivity(WoWoActChatRoomAudio.class,
                shadowOf(app).getNextStartedActivity()).setup();
        await(() -> room.get().findViewById(R.id.rlInput));
        return room;
    }
}
