/*
 * Drives the audio room screen, WoWoActChatRoomAudio, against a StandInServer shared by the class,
 * with IM traffic injected through V2TIMServiceSide. Each test first calls openRoom, which logs
 * the owner in, creates a room, runs any owner setup, logs the user in to the server and the IM,
 * and builds the activity from the intent the app starts; it leaves roomId and ownerId in fields
 * for the rest of the test. Room events arrive as JSON custom messages that ownerSays sends into
 * the room's channel group, and await polls until the screen, the LiveRoomManager singleton or the
 * server reflects them. leaveAnyRoom re-registers the activity tracker, leaves any room and logs
 * the IM out before each test.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.texts;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;

import com.google.gson.JsonObject;
import com.sollavo.busniess.chatroom.chat.WoWoSimpleChatView;
import com.sollavo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;
import com.sollavo.busniess.chatroom.floatwindow.MiniChatRoomFloatView;
import com.sollavo.busniess.chatroom.view.WoWoAudioRoomView;
import com.sollavo.busniess.chatroom.widget.CpLayerView;

import elvemex.ApiUrls;
import elvemex.ConfigManager;
import elvemex.CountdownConfirmDialog;
import elvemex.ForegroundTracker;
import elvemex.GiftPanelView;
import elvemex.HttpClient;
import elvemex.ImSyncManager;
import elvemex.LiveRoomInfo;
import elvemex.MessageFactory;
import elvemex.MikeListDialog;
import elvemex.PollingRequester;
import elvemex.RoomEnterParams;
import elvemex.LiveRoomManager;
import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;
import wowo.server.RoomEndpoints;
import wowo.server.StandInServer;

/**
 * The room's jobs past entering, each from the room screen's own buttons: chat from the bottom
 * bar, leaving by back (a family room floats instead, and its mini window brings it back; its
 * compere stays when the owner locks it), and the owner's more menu. Room messages that name the user: a CP invitation shows as a layer above the
 * gift panel, a family invitation asks with a countdown and joins the family. The room's other
 * lines: its game shows on the game status, another user's entrance plays their entry props, the
 * listeners' line counts the audience under the seats, a targeted line toasts only for the users
 * it names, a closed room says so in a dialog whose confirm leaves, a KTV room's ordered count
 * shows on its song seat, a family room's countdown runs on its PK seats, and another user's end
 * of the game ends an open game page. The compere's PK button runs a family PK through the server's
 * status and score lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJobsTest {

    private static StandInServer server;
    /**
     * Both are set by openRoom and read afterwards by ownerSays and the assertions, so each test
     * opens its room before using them.
     */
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
        // The app's activity tracker registers with the process's first Application only; each
        // test here has a new one, so the tracker is handed this test's too.
        Field tracker = ForegroundTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        Application app = ApplicationProvider.getApplicationContext();
        // The tracker is registered only when it exists and is not yet in the private callback
        // list, which keeps its callbacks from running twice for the same Application.
        if (tracker.get(null) != null && !((java.util.List<?>) callbacks.get(app)).contains(tracker.get(null))) {
            app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) tracker.get(null));
        }
        LiveRoomManager.getInstance().leaveRoom();
        // The IM is logged out so that imLogIn in openRoom starts from no logged-in user.
        V2TIMManager.getInstance().logout(null);
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void aChatLineTypedInTheBottomBarShowsInTheRoomsList() {
        Activity room = openRoom("gy:c1:13700137001", "gy:c2:13700137002", "1").get();

        room.findViewById(R.id.rlInput).performClick();
        // Clicking rlInput opens the input as a dialog, so its views are reached through the
        // latest dialog's decor view.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) find(input.getWindow().getDecorView(), EditText.class, null)).setText("大家好");
        tap(input.getWindow().getDecorView(), "\u53d1\u9001");

        ViewGroup chat = room.findViewById(R.id.a9e);
        await(() -> shown(chat, "大家好"));

        // The owner's line reaches the room through the IM group that is the room's channel.
        String channel = LiveRoomManager.getInstance().getRoom(roomId).getChannelId();
        // The owner is put in the channel group first, so that the message it sends there reaches
        // the room.
        V2TIMServiceSide.addGroupMember(channel, ownerId);
        // A type 1, sub type 104 line carries chat content with its sender, and the room's list
        // must then show the content 欢迎.
        String line = "{\"type\":1,\"subType\":104,\"data\":{\"roomId\":\"" + roomId
                + "\",\"content\":\"欢迎\",\"sendUserInfo\":{\"accid\":\"" + ownerId + "\",\"nickName\":\"房主\"}}}";
        V2TIMServiceSide.send(ownerId, MessageFactory.createSimpleCustomMessage(line), null, channel);
        await(() -> shown(chat, "欢迎"));
    }

    @Test
    public void aNoticeLineIsDrawnByItsOwnRowInTheRoomChat() {
        Activity room = openRoom("gy:c20:13700137020", "gy:c21:13700137021", "1").get();
        String channel = LiveRoomManager.getInstance().getRoom(roomId).getChannelId();
        V2TIMServiceSide.addGroupMember(channel, ownerId);
        String line = "{\"type\":1,\"subType\":101,\"data\":{\"roomId\":\"" + roomId
                + "\",\"content\":\"房间公告\",\"sendUserInfo\":{\"accid\":\"" + ownerId + "\",\"nickName\":\"房主\"}}}";
        V2TIMServiceSide.send(ownerId, MessageFactory.createSimpleCustomMessage(line), null, channel);
        // Sub type 101 is drawn by its own row, which the test tells apart by the ARGB text colour
        // 0xFFFFDB6F rather than by the text alone.
        await(() -> shown(room.findViewById(R.id.a9e), "房间公告"));
        assertEquals(0xFFFFDB6F, ((TextView) find(room.findViewById(R.id.a9e), TextView.class, "房间公告")).getCurrentTextColor());
    }

    @Test
    public void anEmptyChatLineIsRefusedAndNothingIsSent() {
        Activity room = openRoom("gy:c8:13700137008", "gy:c9:13700137009", "1").get();

        room.findViewById(R.id.rlInput).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u53d1\u9001");
        // A second of main looper time lets the toast for the refused line be posted before it is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("\u8bf7\u8f93\u5165\u53d1\u9001\u5185\u5bb9~", ShadowToast.getTextOfLatestToast());
        // An empty message list shows the refused line never reached the room's chat.
        assertTrue(((WoWoSimpleChatView<?, ?>) room.findViewById(R.id.a9e)).getMessageData().isEmpty());
    }

    @Test
    public void theDiceOfTheChatInputsFacePanelSendsARollToTheRoom() {
        Activity room = openRoom("gy:c15:13700137015", "gy:c16:13700137016", "1").get();

        room.findViewById(R.id.rlInput).performClick();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        input.findViewById(R.id.m_).performClick();
        assertEquals(View.VISIBLE, input.findViewById(R.id.h9).getVisibility());
        GridView faces = input.findViewById(R.id.jb);
        // The grid item is picked by the dice entry's index in the emoji_filters array, passed as
        // both position and id, so the test follows that array's order instead of a fixed slot.
        int dice = Arrays.asList(room.getResources().getStringArray(R.array.emoji_filters)).indexOf("[\u9ab0\u5b50]");
        faces.performItemClick(null, dice, dice);

        ViewGroup chat = room.findViewById(R.id.a9e);
        await(() -> shown(chat, "\u70b9]"));
    }

    @Test
    public void aMessageToAListenerShowsInTheBottomBarsConversationList() {
        Activity room = openRoom("gy:c13:13700137013", "gy:c14:13700137014", "1").get();
        // The main screen starts the IM's conversation sync before any room opens.
        ImSyncManager.getInstance().start();
        // The peer's profile is set before its message, so the conversation list can show the
        // nickname 小红.
        V2TIMServiceSide.setProfile("c-peer", "\u5c0f\u7ea2", null);
        // The text goes straight to the logged-in user with a null group, as a one-to-one message
        // rather than a room line.
        V2TIMServiceSide.send("c-peer", V2TIMManager.getMessageManager().createTextMessage("\u5728\u5417"),
                V2TIMManager.getInstance().getLoginUser(), null);

        TextView unread = room.findViewById(R.id.conversation_unread);
        // The badge counts only when it both reads 1 and is visible.
        await(() -> "1".contentEquals(unread.getText()) && unread.getVisibility() == View.VISIBLE ? "badge" : null);
        room.findViewById(R.id.rl_msg).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        // rl_msg opens a MikeListDialog, which must then list the peer by nickname once the
        // conversations load.
        assertTrue(list instanceof MikeListDialog && list.isShowing());
        await(() -> find(list.getWindow().getDecorView(), TextView.class, "\u5c0f\u7ea2"));
    }

    @Test
    public void aListenerWhoGoesBackLeavesTheRoom() {
        // liveType 1 is left on back, unlike the family room in the next test, which floats.
        ActivityController<WoWoActChatRoomAudio> room = openRoom("gy:c3:13700137003", "gy:c4:13700137004", "1");

        room.get().onBackPressed();
        assertTrue(room.get().isFinishing());
        // The controller goes through pause, stop and destroy after finishing, so teardown in
        // those callbacks runs before the room manager is checked.
        room.pause().stop().destroy();

        // Leaving removes the room from LiveRoomManager and clears its in-room flag.
        assertNull(LiveRoomManager.getInstance().getRoom(roomId));
        assertFalse(LiveRoomManager.getInstance().isInRoom());
    }

    @Test
    public void aFamilyRoomLeftByBackFloatsOverTheNextScreenAndItsWindowReopensIt() throws Exception {
        ActivityController<WoWoActChatRoomAudio> room = openRoom("gy:c5:13700137005", "gy:c6:13700137006", "4");

        room.get().onBackPressed();
        // After the same back and teardown, the family room stays in LiveRoomManager and is marked
        // floating instead of left.
        room.pause().stop().destroy();
        assertTrue(LiveRoomManager.getInstance().isFloating());
        assertNotNull(LiveRoomManager.getInstance().getRoom(roomId));
        // A bare Activity stands for the next screen, and the floating window is looked for inside
        // its content view.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        View window = await(() -> find(next.findViewById(android.R.id.content), MiniChatRoomFloatView.class, null));
        assertEquals(View.VISIBLE, window.getVisibility());

        // A tap on the mini room (not its close corner) opens the room screen again.
        View mini = window.findViewById(R.id.ig);
        int[] at = new int[2];
        // The touch point is 2 px in from the left and bottom edges of mini, in screen
        // coordinates, away from the close corner.
        mini.getLocationOnScreen(at);
        Thread.sleep(600);
        // A DOWN then an UP at the same point, both with zero times, make up the tap the window's
        // touch handling receives.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 2, at[1] + mini.getHeight() - 2, 0));
        }
        // The tap starts the room screen from the next screen; its intent carries the room's
        // RoomEnterParams under audio_room_enter_info.
        Intent back = shadowOf(next).getNextStartedActivity();
        assertEquals(roomId, ((RoomEnterParams) back.getSerializableExtra("audio_room_enter_info")).getId());
        // Building the screen from that intent takes the room out of floating and makes it current
        // again.
        Robolectric.buildActivity(WoWoActChatRoomAudio.class, back).setup();
        assertFalse(LiveRoomManager.getInstance().isFloating());
        assertEquals(roomId, LiveRoomManager.getInstance().getCurrentRoomId());
    }

    @Test
    public void theCompereOfAFloatingRoomStaysWhenTheOwnerLocksIt() {
        ActivityController<WoWoActChatRoomAudio> room = openRoom("gy:c26:13700137026", "gy:c27:13700137027", "4");
        // Called after openRoom, so the user rather than the owner takes a seat; refreshRoom
        // reloads the room, and the await waits until that user holds the compere seat.
        up(roomId);
        ((WoWoAudioRoomView) room.get().findViewById(R.id.d8)).refreshRoom();
        String me = V2TIMManager.getInstance().getLoginUser();
        await(() -> LiveRoomManager.getInstance().isCompereSeat(roomId, me) ? "compere" : null);
        room.get().onBackPressed();
        room.pause().stop().destroy();
        // A settings screen is brought up so the floating room receives the lock while another
        // screen shows.
        Robolectric.buildActivity(WoWoActSetting.class).setup();

        // Sub type 219 with publicRoom 0 locks the room and carries the toast text shown to users.
        ownerSays("{\"type\":1,\"subType\":219,\"data\":{\"roomId\":\"" + roomId
                + "\",\"publicRoom\":\"0\",\"publicRoomToast\":\"\u623f\u95f4\u5df2\u4e0a\u9501\"}}");

        await(() -> "\u623f\u95f4\u5df2\u4e0a\u9501".equals(ShadowToast.getTextOfLatestToast()) ? "told" : null);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The compere gets only the toast: either no dialog exists or the latest one lacks the
        // lock notice, and the room stays current.
        assertTrue(latest == null || find(latest.getWindow().getDecorView(), TextView.class, "\u8be5\u623f\u95f4\u5df2\u9501\u623f\uff0c\u5f53\u524d\u672a\u516c\u5f00") == null);
        assertEquals(roomId, LiveRoomManager.getInstance().getCurrentRoomId());
    }

    @Test
    public void aListenerOfAFloatingRoomIsSentOutWhenTheOwnerLocksIt() {
        ActivityController<WoWoActChatRoomAudio> room = openRoom("gy:c36:13700137036", "gy:c37:13700137037", "4");
        room.get().onBackPressed();
        room.pause().stop().destroy();
        Robolectric.buildActivity(WoWoActSetting.class).setup();

        // The owner, on their own phone, locks the room as the more menu's 上锁房间 does (RoomApi.setRoomPublic).
        java.util.Map<String, String> lock = new java.util.HashMap<>();
        lock.put("roomId", roomId);
        lock.put("publicRoom", "0");
        // The request carries the owner's login token, so the server takes it as the owner's even
        // though this client is logged in as the listener.
        lock.put("login_token", server.accounts().byAccid(ownerId).loginToken);
        HttpClient.post(ApiUrls.updateRoomUrl, lock, r -> { });

        // The listener is told by a dialog holding the lock notice; tapping its button leaves the
        // room, so no room stays current.
        Dialog told = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && find(latest.getWindow().getDecorView(), TextView.class, "\u8be5\u623f\u95f4\u5df2\u9501\u623f\uff0c\u5f53\u524d\u672a\u516c\u5f00") != null ? latest : null;
        });
        tap(told.getWindow().getDecorView(), "\u6211\u77e5\u9053\u4e86");
        assertNull(LiveRoomManager.getInstance().getCurrentRoomId());
    }

    @Test
    public void theOwnerLocksTheRoomFromTheMoreMenu() {
        // With no user token the owner opens the room itself, so the more menu offers the owner's
        // actions.
        Activity room = openRoom("gy:c7:13700137007", null, "1").get();

        room.findViewById(R.id.iv_setting).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u4e0a\u9501\u623f\u95f4");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(find(confirm.getWindow().getDecorView(), TextView.class, "\u662f\u5426\u4e0a\u9501\u623f\u95f4"));
        tap(confirm.getWindow().getDecorView(), "\u786e\u5b9a");
        // The await ends once the local room info reports the room as not public.
        await(() -> LiveRoomManager.getInstance().getRoom(roomId).isPublicRoom() ? null : "locked");

        // The server keeps the lock: the room's info, loaded again, says so, and the menu offers to open it.
        LiveRoomInfo kept = LiveRoomManager.getInstance().getRoom(roomId);
        ((WoWoAudioRoomView) room.findViewById(R.id.d8)).refreshRoom();
        // refreshRoom is expected to replace the LiveRoomInfo object, so an instance other than
        // kept marks the reload as done.
        await(() -> LiveRoomManager.getInstance().getRoom(roomId) != kept ? "loaded" : null);
        room.findViewById(R.id.iv_setting).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "\u516c\u5f00\u623f\u95f4"));
    }

    @Test
    public void theOwnersSwitchToFivePersonCpIsKeptByTheServer() {
        Activity room = openRoom("gy:c30:13700137030", null, "2").get();
        // The switch waits until an AudienceListView appears under a8v, so the room's first seat
        // layout is in place before the mode changes.
        await(() -> find(room.findViewById(R.id.a8v), elvemex.AudienceListView.class, null));

        room.findViewById(R.id.iv_setting).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u4e94\u4ebaCP\u6a21\u5f0f");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u5b9a");
        // Sub live type 2 is the five-person mode; the local info must reach it before the reload
        // confirms the server kept it.
        await(() -> LiveRoomManager.getInstance().getRoom(roomId).getSubLiveType() == 2 ? "switched" : null);

        // The room's info, loaded again, is in the five-person mode: its five-person seats show.
        LiveRoomInfo kept = LiveRoomManager.getInstance().getRoom(roomId);
        ((WoWoAudioRoomView) room.findViewById(R.id.d8)).refreshRoom();
        await(() -> LiveRoomManager.getInstance().getRoom(roomId) != kept ? "loaded" : null);
        assertEquals(2, LiveRoomManager.getInstance().getRoom(roomId).getSubLiveType());
        // An AudienceSeatView under a8v is taken as the five-person seats.
        assertNotNull(await(() -> find(room.findViewById(R.id.a8v), elvemex.AudienceSeatView.class, null)));
    }

    @Test
    public void aListenerReadsTheRoomsNoticeFromTheMoreMenu() {
        ActivityController<WoWoActChatRoomAudio> room = openRoom("gy:c11:13700137011", "gy:c12:13700137012", "1");
        // The notice is set on the server directly, and the room is reloaded so the local info
        // holds it before the menu opens.
        RoomEndpoints.setNotice(roomId, "\u6587\u660e\u804a\u5929");
        ((WoWoAudioRoomView) room.get().findViewById(R.id.d8)).refreshRoom();
        await(() -> "\u6587\u660e\u804a\u5929".equals(LiveRoomManager.getInstance().getRoom(roomId).getNotice()) ? "loaded" : null);

        room.get().findViewById(R.id.iv_setting).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u623f\u95f4\u516c\u544a");

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice dialog shows the text in its family_notice_text view.
        assertEquals("\u6587\u660e\u804a\u5929", ((TextView) notice.findViewById(R.id.family_notice_text)).getText().toString());
    }

    @Test
    public void theOwnerPicksTheRoomBackgroundFromTheMoreMenu() {
        Activity room = openRoom("gy:c8:13700137008", null, "1").get();

        room.findViewById(R.id.iv_setting).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u623f\u95f4\u80cc\u666f");
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = await(() -> find(list, TextView.class, "\u6d77\u8fb9"));
        // The walk climbs from the 海边 label to the nearest ancestor holding R.id.ou, whose click
        // picks that item before the confirm.
        while (item.findViewById(R.id.ou) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.ou).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u5b9a");

        // The local info first carries room_bg_sea; the reload below checks that the server kept
        // it.
        await(() -> "room_bg_sea".equals(LiveRoomManager.getInstance().getRoom(roomId).getRoomBg()) ? "set" : null);
        LiveRoomInfo kept = LiveRoomManager.getInstance().getRoom(roomId);
        ((WoWoAudioRoomView) room.findViewById(R.id.d8)).refreshRoom();
        await(() -> LiveRoomManager.getInstance().getRoom(roomId) != kept ? "loaded" : null);
        assertEquals("room_bg_sea", LiveRoomManager.getInstance().getRoom(roomId).getRoomBg());
    }

    @Test
    public void theOwnersInvitationOnlySeatModeKeepsListenersOffTheSeats() {
        Activity room = openRoom("gy:c9:13700137009", null, "1").get();

        room.findViewById(R.id.iv_setting).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u623f\u95f4\u8bbe\u7f6e");
        Dialog settings = ShadowDialog.getLatestDialog();
        tap(settings.getWindow().getDecorView(), "\u9080\u8bf7\u4e0a\u9ea6");
        // The settings dialog closes once the mode is applied, and only then does another user log
        // in.
        await(() -> settings.isShowing() ? null : "closed");

        // A third account asks for a seat, and up returns the server's answer, which must hold the
        // invitation-only refusal text.
        logIn("gy:c10:13700137010");
        String answer = up(roomId);
        assertTrue(answer, answer.contains("\u623f\u4e3b\u9080\u8bf7\u624d\u80fd\u4e0a\u9ea6"));
    }

    @Test
    public void aCpInvitationToTheUserShowsAboveTheGiftPanelAndItsEntryNoticesTheChat() {
        Activity room = openRoom("gy:c22:13700137022", "gy:c23:13700137023", "1").get();

        // Sub type 221 names the logged-in user as accid and the owner as target with cp_level 1,
        // so the invitation is for this user.
        ownerSays("{\"type\":1,\"subType\":221,\"data\":{\"roomId\":\"" + roomId + "\",\"accid\":\""
                + V2TIMManager.getInstance().getLoginUser() + "\",\"cp_level\":1,\"targetUserInfo\":{\"accid\":\""
                + ownerId + "\",\"nickName\":\"\u623f\u4e3b\"}}}");

        CpLayerView layer = await(() -> find(room.getWindow().getDecorView(), CpLayerView.class, null));
        // The cancel view's id comes from the lyricview library's R; its click removes the layer
        // from its parent, and the chat must still show the CP notice.
        layer.findViewById(im.zego.lyricview.R.id.tv_cancel).performClick();
        assertNull(layer.getParent());
        await(() -> shown(room.findViewById(R.id.a9e), "\u60f3\u548c\u559c\u6b22\u7684\u4f60\u8fdb\u884c\u7ec4CP"));
    }

    @Test
    public void aFamilyInvitationToTheUserIsJoinedFromItsCountdown() {
        openRoom("gy:c24:13700137024", "gy:c25:13700137025", "1");
        String me = V2TIMManager.getInstance().getLoginUser();
        // The family is created on the server with the owner as creator, and the invitation refers
        // to it by the returned id.
        String family = FamilyEndpoints.INSTANCE.createFamily(ownerId, "\u623f\u4e3b\u5bb6\u65cf");

        // Sub type 218 with groupType 1 targets the logged-in user, which brings up a
        // CountdownConfirmDialog.
        ownerSays("{\"type\":1,\"subType\":218,\"data\":{\"roomId\":\"" + roomId + "\",\"groupType\":\"1\",\"groupId\":\""
                + family + "\",\"targetUserInfo\":{\"accid\":\"" + me + "\"},\"sendUserInfo\":{\"accid\":\"" + ownerId
                + "\",\"nickName\":\"\u623f\u4e3b\"}}}");

        Dialog invite = await(() -> ShadowDialog.getLatestDialog() instanceof CountdownConfirmDialog ? ShadowDialog.getLatestDialog() : null);
        tap(invite.getWindow().getDecorView(), "\u52a0\u5165\u5bb6\u65cf");
        await(() -> invite.isShowing() ? null : "closed");
        // Joining from the dialog leaves this user with role 4 in the family's group on the
        // server.
        assertEquals(Integer.valueOf(4), FamilyEndpoints.INSTANCE.group(family).roleOf(me));
    }

    /** With the polling config's CP rank switch on, as the main screen polls it, a chat room shows its activity button. */
    @Test
    public void theCpRankSwitchShowsTheRoomsActivityButton() {
        // The switch is set on the server and polled before the room opens; polling_cp_list_switch
        // is the config key the poll fills.
        server.pollingSwitch("cp_rank_switch", true);
        PollingRequester.getInstance().request();
        await(() -> ConfigManager.getInstance().getBoolean("polling_cp_list_switch", false) ? "polled" : null);

        Activity room = openRoom("gy:c28:13700137028", null, "1").get();
        await(() -> room.findViewById(R.id.m8).getVisibility() == View.VISIBLE ? "shown" : null);
        // Turned back off, because the server and its switch are shared with the class's other
        // tests.
        server.pollingSwitch("cp_rank_switch", false);
    }

    @Test
    public void aGameLineShowsTheRoomsGame() {
        Activity room = openRoom("gy:g1:13800138001", "gy:g2:13800138002", "1").get();
        View game = room.findViewById(R.id.it);

        // A game (sub type 301) starts forming in the room; the user is not seated.
        ownerSays("{\"type\":1,\"subType\":301,\"data\":{\"roomId\":\"" + roomId + "\",\"gameInfo\":{\"roomId\":\""
                + roomId + "\",\"gameId\":\"g1\",\"gameName\":\"狼人杀\",\"status\":0}}}");
        await(() -> game.getVisibility() == View.VISIBLE ? game : null);
        // Status 0 is the forming state that the game view shows as 组队中 beside the gameName 狼人杀.
        await(() -> texts(game).contains("狼人杀") && texts(game).contains("组队中") ? game : null);
    }

    @Test
    public void anotherUsersEntrancePlaysTheirEntryProps() {
        openRoom("gy:g3:13800138003", "gy:g4:13800138004", "1");
        // A one-element array lets the handler hand back the fetched path, and await returns once
        // it is non-null.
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
    public void anEntranceWaitingBehindACarThatFailsToLoadStillPlays() {
        openRoom("gy:g7:13800138007", "gy:g8:13800138008", "1");
        final String[] fetched = {null};
        // The first car's handler waits a second and then throws, so its load fails late; the
        // second entrance must still fetch next.svga after it.
        server.on("/props/slow.svga", r -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("no such car");
        });
        server.on("/props/next.svga", r -> {
            fetched[0] = r.path;
            return StandInServer.ok(new JsonObject());
        });

        // The owner's car loads slowly and fails; a second entrance waits behind it.
        ownerSays("{\"type\":1,\"subType\":220,\"data\":{\"roomId\":\"" + roomId + "\",\"userInfo\":{\"accid\":\""
                + ownerId + "\",\"nickName\":\"房主\",\"propSeat\":{\"dynamicSvgaStyle\":\"" + server.baseUrl() + "/props/slow.svga\"}}}}");
        ownerSays("{\"type\":1,\"subType\":220,\"data\":{\"roomId\":\"" + roomId + "\",\"userInfo\":{\"accid\":\"visitor\""
                + ",\"nickName\":\"访客\",\"propSeat\":{\"dynamicSvgaStyle\":\"" + server.baseUrl() + "/props/next.svga\"}}}}");
        await(() -> fetched[0]);
    }

    @Test
    public void theListenersLineCountsTheAudienceUnderTheSeats() {
        Activity room = openRoom("gy:g5:13800138005", "gy:g6:13800138006", "3").get();
        // The count starts at 1人\n麦下, and the listeners' line below must raise it to 5.
        await(() -> texts(room.findViewById(R.id.a8v)).contains("1人\n麦下") ? room : null);

        // The listeners' line (sub type 201) carries the room's new audience count.
        ownerSays("{\"type\":1,\"subType\":201,\"data\":{\"roomId\":\"" + roomId + "\",\"audienceNum\":\"5\",\"liveAudiences\":[]}}");
        await(() -> {
            ViewGroup seats = room.findViewById(R.id.a8v);
            return texts(seats).contains("5人\n麦下") ? seats : null;
        });
    }

    @Test
    public void anotherUsersEntranceIsCountedUnderTheSeats() {
        Activity room = openRoom("gy:c31:13700137031", "gy:c32:13700137032", "3").get();
        await(() -> texts(room.findViewById(R.id.a8v)).contains("1人\n麦下") ? room : null);

        // Another user enters: the server tells the room its listeners (sub type 201).
        logIn("gy:c33:13700137033");
        // A third user enters through RoomApi.enterRoom, and the server's listeners' line raises
        // the count from 1 to 2.
        elvemex.RoomApi.enterRoom(roomId, "", ok -> { });
        await(() -> texts(room.findViewById(R.id.a8v)).contains("2人\n麦下") ? room : null);
    }

    @Test
    public void aTargetedLineToastsOnlyForTheUsersItNames() {
        openRoom("gy:n1:13700138001", "gy:n2:13700138002", "1");
        String me = V2TIMManager.getInstance().getLoginUser();

        // targetAccid holds a comma-separated list: this line names only the owner and must not
        // toast for this user.
        ownerSays("{\"type\":1,\"subType\":206,\"data\":{\"roomId\":\"" + roomId
                + "\",\"message\":\"\u522b\u4eba\u7684\",\"targetAccid\":\"" + ownerId + "\"}}");
        // This line names the owner and this user, so it must toast here.
        ownerSays("{\"type\":1,\"subType\":206,\"data\":{\"roomId\":\"" + roomId
                + "\",\"message\":\"\u5bf9\u65b9\u5df2\u62d2\u7edd\",\"targetAccid\":\"" + ownerId + "," + me + "\"}}");

        assertEquals("\u5bf9\u65b9\u5df2\u62d2\u7edd", await(() -> ShadowToast.getTextOfLatestToast()));
        // The first line's message was never toasted, even though it arrived first.
        assertFalse(ShadowToast.showedToast("\u522b\u4eba\u7684"));
    }

    @Test
    public void aClosedRoomTellsTheListenerAndItsConfirmLeaves() {
        ActivityController<WoWoActChatRoomAudio> room = openRoom("gy:n3:13700138003", "gy:n4:13700138004", "1");

        // Sub type 202 carries one text for the anchor and one for the audience, and the
        // listener's dialog shows the audience text in tv_desc.
        ownerSays("{\"type\":1,\"subType\":202,\"data\":{\"roomId\":\"" + roomId
                + "\",\"anchorToast\":\"\u4f60\u5df2\u5173\u95ed\u623f\u95f4\",\"audienceToast\":\"\u623f\u4e3b\u5df2\u5173\u95ed\u623f\u95f4\"}}");

        Dialog closed = await(() -> ShadowDialog.getLatestDialog() instanceof AlreadyCloseRoomDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(closed.isShowing());
        assertEquals("\u623f\u4e3b\u5df2\u5173\u95ed\u623f\u95f4", ((TextView) closed.findViewById(R.id.tv_desc)).getText().toString());
        // The confirm's id comes from svglibrary's R; its click finishes the room screen.
        closed.findViewById(com.svglibrary.R.id.tv_confirm).performClick();
        assertTrue(room.get().isFinishing());
    }

    @Test
    public void theOwnersClosingTellsTheListenerInTheRoom() {
        openRoom("gy:c34:13700137034", "gy:c35:13700137035", "1");

        // The owner leaves the room, which closes it (WoWoAudioRoomView.leaveRoom: RoomApi.stopRoom).
        logIn("gy:c34:13700137034");
        // The HTTP login was switched back to the owner, so stopRoom is made as the owner while
        // the IM stays signed in as the listener who gets the dialog.
        elvemex.RoomApi.stopRoom(roomId);
        Dialog closed = await(() -> ShadowDialog.getLatestDialog() instanceof AlreadyCloseRoomDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(closed.isShowing());
    }

    @Test
    public void aKtvRoomsOrderedCountShowsOnItsSongSeat() {
        // liveType 2 with sub type 3 gives the song seat under a9t, which must read 已点(3) after
        // sub type 212 with orderSongCount 3.
        Activity room = openRoom("gy:k1:13800138011", "gy:k2:13800138012", "2", "3", false, null).get();

        ownerSays("{\"type\":1,\"subType\":212,\"data\":{\"roomId\":\"" + roomId + "\",\"orderSongCount\":3}}");
        await(() -> texts(room.findViewById(R.id.a9t)).contains("已点(3)") ? "shown" : null);
    }

    @Test
    public void aFamilyRoomsCountdownRunsOnItsPkSeats() {
        // The owner sets pkStatus 2 through operatePkStatusUrl and waits for the answer before the
        // listener logs in, so the room opens with its PK seats.
        Activity room = openRoom("gy:k3:13800138013", "gy:k4:13800138014", "4", "1", false, () -> {
            final String[] done = {null};
            HttpClient.post(ApiUrls.operatePkStatusUrl, java.util.Map.of("roomId", roomId, "pkStatus", "2"), r -> done[0] = r);
            await(() -> done[0]);
        }).get();
        View countdown = await(() -> room.findViewById(R.id.amd));

        // Sub type 213 gives a total and remaining time of 300000 ms, which must make the amd
        // countdown visible.
        ownerSays("{\"type\":1,\"subType\":213,\"data\":{\"roomId\":\"" + roomId
                + "\",\"totalTime\":300000,\"remainTime\":300000,\"type\":\"1\"}}");
        await(() -> countdown.getVisibility() == View.VISIBLE ? "counting" : null);
    }

    @Test
    public void anotherUsersEndOfTheGameEndsItsOpenPage() {
        // The game is started on the server before the user enters, and seated true puts the user
        // on a seat.
        Activity room = openRoom("gy:k5:13800138015", "gy:k6:13800138016", "1", "1", true,
                () -> RoomEndpoints.startGame(roomId, "g1", "你画我猜", "https://game.example/draw/index.html", 6, "6")).get();
        View bar = await(() -> room.findViewById(R.id.it).getVisibility() == View.VISIBLE ? room.findViewById(R.id.it) : null);
        bar.performClick();
        // Idling the main looper lets the bar's click open the iq view before its visibility is
        // read.
        ShadowLooper.idleMainLooper();
        View game = room.findViewById(R.id.iq);
        assertEquals(View.VISIBLE, game.getVisibility());

        ownerSays("{\"type\":1,\"subType\":223,\"data\":{\"roomId\":\"" + roomId + "\",\"sendUserInfo\":{\"accid\":\""
                + ownerId + "\"}}}");
        // Sub type 223 from the owner ends the game, which hides the bar.
        await(() -> bar.getVisibility() == View.GONE ? "gone" : null);
        // The user closes it at once on the first seat, else is told the round is over.
        assertNotNull(game.getVisibility() == View.GONE ? "closed" : find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "本局游戏已结束，请重新加入"));
    }

    @Test
    public void theComperesPkButtonRunsAFamilyPkThatAGiftToALeftSeatScoresFor() {
        // The compere's account is made before login with a balance of 100, which the panel's acx
        // view must show before the gift.
        Accounts.Account compere = server.accounts().login("13800138018");
        compere.fields.put("balance", "100");
        server.accounts().login("13800138019").fields.put("sex", "0");
        String[] receiver = {null};
        // In the owner's setup the compere sits first and the receiver second; receiver[0] keeps
        // the second account's id, and the compere is the user who opens the room.
        Activity room = openRoom("gy:k7:13800138017", "gy:k8:13800138018", "4", "1", false, () -> {
            logIn("gy:k8:13800138018");
            up(roomId);
            receiver[0] = logIn("gy:k9:13800138019");
            up(roomId);
        }).get();
        ImageView button = await(() -> room.findViewById(R.id.s1).getVisibility() == View.VISIBLE ? room.findViewById(R.id.s1) : null);
        TextView leftScore = room.findViewById(R.id.aip);

        // The server's status line starts the PK on the seats and the button.
        button.performClick();
        await(() -> "0".contentEquals(leftScore.getText()) ? "running" : null);
        // The button's drawable is xu while a PK runs and xp once it ends.
        assertEquals(R.drawable.xu, shadowOf(button.getDrawable()).getCreatedFromResId());

        // A gift to the user on the first left PK seat scores for the left side.
        room.findViewById(R.id.fl_gift).performClick();
        GiftPanelView panel = await(() -> {
            GiftPanelView shown = find(room.getWindow().getDecorView(), GiftPanelView.class, null);
            return shown != null && shown.isShowing() && find(shown, TextView.class, "棒棒糖") != null
                    && "100".contentEquals(((TextView) shown.findViewById(R.id.acx)).getText()) ? shown : null;
        });
        // The panel preselects the user on the first left PK seat, which is the receiver seated
        // second.
        assertEquals(receiver[0], panel.getGiftTabWidgetPage().getSelectedSeatUsers().get(0).getAccid());
        ((View) find(panel, TextView.class, "棒棒糖").getParent()).performClick();
        panel.findViewById(R.id.cd).performClick();
        // The 棒棒糖's 66 goes to the left side, both on the screen and in the room's PK rank info.
        await(() -> "66".contentEquals(leftScore.getText()) ? "scored" : null);
        assertEquals(66, LiveRoomManager.getInstance().getRoom(roomId).getPkRankVoInfo().getPkRankLeft().getTotalPkValue());

        // Its end, confirmed, puts the seats back to no PK with the scores cleared.
        button.performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // After the end is confirmed the left score reads 暂未开始, pkStatus is 1 and the left total
        // is back to 0.
        await(() -> "暂未开始".contentEquals(leftScore.getText()) ? "ended" : null);
        assertEquals(1, LiveRoomManager.getInstance().getRoom(roomId).getPkRankVoInfo().getPkStatus());
        assertEquals(0, LiveRoomManager.getInstance().getRoom(roomId).getPkRankVoInfo().getPkRankLeft().getTotalPkValue());
        assertEquals(R.drawable.xp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** The owner's line reaches the room through the IM group that is the room's channel. */
    private void ownerSays(String line) {
        String channel = LiveRoomManager.getInstance().getRoom(roomId).getChannelId();
        V2TIMServiceSide.addGroupMember(channel, ownerId);
        V2TIMServiceSide.send(ownerId, MessageFactory.createSimpleCustomMessage(line), null, channel);
    }

    /**
 * The owner makes a room; a second user (or, without one, the owner) logs in, is signed in to the
 * IM, and opens it as a room card does.
 */
    private ActivityController<WoWoActChatRoomAudio> openRoom(String ownerToken, String userToken, String liveType) {
        return openRoom(ownerToken, userToken, liveType, "1", false, null);
    }

    /** As above, with the room's sub type; the owner does what is given first, and the user sits if asked. */
    private ActivityController<WoWoActChatRoomAudio> openRoom(String ownerToken, String userToken, String liveType,
            String subLiveType, boolean seated, Runnable owner) {
        Application app = ApplicationProvider.getApplicationContext();
        ownerId = logIn(ownerToken);
        roomId = createRoom(liveType, subLiveType, "聊天房");
        // The owner's setup runs while the owner is still logged in, before the user logs in.
        if (owner != null) {
            owner.run();
        }
        // Without a user token the owner, still logged in, is the one who opens the room.
        String me = userToken != null ? logIn(userToken) : ownerId;
        imLogIn(me);
        if (seated) {
            up(roomId);
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // openRoom only records a start intent on the application, and the activity is built from
        // that intent.
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        ActivityController<WoWoActChatRoomAudio> room = Robolectric.buildActivity(WoWoActChatRoomAudio.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The input view being present is taken to mean the room screen has laid out.
        await(() -> room.get().findViewById(R.id.rlInput));
        return room;
    }

    /** The chat list shows a line at most every 180 ms: the clock moves on that far first. */
    private static String shown(View chat, String text) {
        // Idling 200 ms, just past the 180 ms spacing, lets one more queued line reach the list
        // before its text is searched.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return texts(chat).toString().contains(text) ? text : null;
    }

    private static void tap(View root, String text) {
        // The assertion message is the label itself, so a failed tap names the text that was not
        // found.
        View view = find(root, TextView.class, text);
        assertTrue(text, view != null);
        view.performClick();
    }
}
