package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.pickAndCrop;
import static com.garvavan.ScreenTestSupport.texts;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.game.ThirdGameJsInterface;
import com.sollavo.busniess.chatroom.game.WoWoThirdGameWebView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkCpSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoSeatView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import elvemex.AccountManager;
import elvemex.CreateRoomActivity;
import elvemex.ImSyncManager;
import elvemex.LiveRoomApi;
import elvemex.LiveRoomManager;
import elvemex.PowerWarningDialog;
import elvemex.RedPacketResultDialog;
import wowo.server.SharedEndpoints;
import wowo.server.StandInServer;

/**
 * The room's seats and cards: a seated user who is the viewer's CP shows the CP mark; the owner
 * who is a super admin warns a seated user with the server's reasons; a woman on a seat opens the
 * up-seat red packet (it pays nothing here); a friend's chat opened from the room shares the room,
 * which then shows as a row of that chat; the create-room form's picked and cropped cover passes
 * the server's check and becomes the room's; the third-party game page gets its address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSeatCardsTest {

    private static StandInServer server;
    /**
     * The application context that openRoom, the shadow permission grants and the started-activity
     * lookups all go through.
     */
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
        // LiveRoomManager is a singleton, so without this a room entered by one test would still
        // be current in the next. The IM user is logged out for the same reason.
        LiveRoomManager.getInstance().leaveRoom();
        V2TIMManager.getInstance().logout(null);
    }

    @After
    public void closeWindows() {
        ScreenTestSupport.closeWindows();
    }

    @Test
    public void aSeatedCpUserShowsTheCpMark() {
        // These fields are set on the server's accounts before the app signs in, so the profile
        // the app loads already carries them.
        server.accounts().login("13600136001").fields.put("sex", "1");
        server.accounts().login("13600136002").fields.put("sex", "2");
        String him = logIn("gy:s1:13600136001");
        String roomId = createRoom("1", "1", "CP房");
        // The creator is still the signed-in user here, so the creator is the one who sits. Only
        // then does the viewer sign in.
        up(roomId);
        String me = logIn("gy:s2:13600136002");
        // The CP link is built on the server between the seated user and the viewer, once both
        // accounts exist.
        SharedEndpoints.buildCp(server.accounts().byAccid(him), server.accounts().byAccid(me), "1", "2");

        Activity room = openRoom(roomId);
        // Polls until the room's seat area holds a seat view whose sz child is visible. Until then
        // the lambda gives null and the wait goes on.
        WoWoSeatView seat = await(() -> {
            WoWoSeatView found = find(room.findViewById(R.id.a8v), WoWoSeatView.class, null);
            return found != null && found.findViewById(R.id.sz).getVisibility() == View.VISIBLE ? found : null;
        });
        // With the sz mark shown, the sw child must stay gone on the same seat.
        assertEquals(View.GONE, seat.findViewById(R.id.sw).getVisibility());
    }

    @Test
    public void aSuperAdminsSeatWarningListsTheReasons() {
        // The role is set on the account that creates the room and later opens it. The second
        // account only goes up, and then the first signs back in.
        server.accounts().login("13600136003").fields.put("superAdmin", "1");
        logIn("gy:s3:13600136003");
        String roomId = createRoom("3", "1", "小黑屋");
        logIn("gy:s4:13600136004");
        up(roomId);
        logIn("gy:s3:13600136003");

        Activity room = openRoom(roomId);
        WoWoAudioDarkCpSeatView seat = await(() -> {
            WoWoAudioDarkCpSeatView found = find(room.findViewById(R.id.a8v), WoWoAudioDarkCpSeatView.class, null);
            // The seat is used only once its data carries a user, that is, once the seated account
            // has been drawn on it.
            return found != null && found.getData() != null && found.getData().getUser() != null ? found : null;
        });
        seat.findViewById(R.id.q1).performClick();
        Dialog warning = await(() -> ShadowDialog.getLatestDialog() instanceof PowerWarningDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        RecyclerView reasons = warning.findViewById(R.id.a7f);
        // A RecyclerView makes no child rows until it is measured and laid out, so these two calls
        // let texts read the rows. The reasons are compared in the order the server gives them.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 1000);
        assertEquals(Arrays.asList("色情低俗", "辱骂引战", "广告引流", "政治敏感"), texts(reasons));
    }

    @Test
    public void aWomanOnASeatOpensTheUpSeatRedPacket() {
        // The field is set before sign-in. The same account creates the room, goes up and opens
        // it, so the viewer is the one on the seat.
        server.accounts().login("13600136005").fields.put("sex", "0");
        logIn("gy:s5:13600136005");
        String roomId = createRoom("1", "1", "红包房");
        up(roomId);

        Activity room = openRoom(roomId);
        // The wait requires ib to be shown, not just present, so the tap reaches a visible view.
        View packet = await(() -> room.findViewById(R.id.ib).isShown() ? room.findViewById(R.id.ib) : null);
        packet.performClick();
        Dialog result = await(() -> ShadowDialog.getLatestDialog() instanceof RedPacketResultDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(result.isShowing());
        // Both amounts read zero, and the dialog's 知道了 label comes last.
        assertEquals(Arrays.asList("0", "0", "知道了"), texts(result.getWindow().getDecorView()));
    }

    @Test
    public void theRoomSharedFromAFriendsChatShowsThere() {
        // The friend signs in only to create the account and learn its accid. The room owner
        // signed in next is the acting user.
        String friend = logIn("gy:s6:13600136006");
        logIn("gy:s7:13600136007");
        String roomId = createRoom("1", "1", "分享房");
        Activity room = openRoom(roomId);
        // Started after openRoom's IM sign-in, so the incoming message lands in the synced list.
        ImSyncManager.getInstance().start();
        V2TIMServiceSide.setProfile(friend, "小蓝", null);
        V2TIMServiceSide.send(friend, V2TIMManager.getMessageManager().createTextMessage("在吗"),
                V2TIMManager.getInstance().getLoginUser(), null);

        room.findViewById(R.id.rl_msg).performClick();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The row is the parent of the friend's name label, and its nm child is the one tapped.
        View row = (View) await(() -> find(list, TextView.class, "小蓝")).getParent();
        clickAfterGuard(row.findViewById(R.id.nm));
        // The tap starts the single chat by intent. The same intent is kept so the chat can be
        // built a second time below.
        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        Activity chat = Robolectric.buildActivity(WoWoActSingleChat.class, open).setup().get();
        clickAfterGuard(chat.findViewById(R.id.aig));
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) ? "sent" : null);

        // The share is sent beside the chat's own input: the chat opened again shows it.
        Activity again = Robolectric.buildActivity(WoWoActSingleChat.class, open).setup().get();
        // The reopened chat is polled until its texts include the room-name line of the share.
        await(() -> texts(again.getWindow().getDecorView()).contains("房间名称:分享房") ? "shared" : null);
    }

    @Test
    public void theCoverPickedOnTheCreateRoomFormPassesTheCheck() throws Exception {
        logIn("gy:s8:13600136008");
        // The form reads its allowed room types from this extra, given here as a one-item list
        // holding "1".
        Intent open = new Intent(app, WoWoActCreateCustomRoom.class)
                .putStringArrayListExtra("bundle_key_room_type_list", new ArrayList<>(Collections.singletonList("1")));
        Activity form = Robolectric.buildActivity(WoWoActCreateCustomRoom.class, open).setup().get();

        clickAfterGuard(form.findViewById(R.id.p2));
        pickAndCrop(form, "cover.jpg");
        String cover = await(() -> {
            try {
                // The field is looked up on CreateRoomActivity because getDeclaredField sees only
                // the class it is called on. Reflection errors become an AssertionError, so the
                // test fails instead of waiting.
                Field field = CreateRoomActivity.class.getDeclaredField("coverUrl");
                field.setAccessible(true);
                String url = (String) field.get(form);
                // A URL that is not yet set, or that does not end in ".jpg", counts as not ready
                // and the wait goes on.
                return url != null && url.endsWith(".jpg") ? url : null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        ((EditText) form.findViewById(R.id.gk)).setText("新封面");
        ((EditText) form.findViewById(R.id.gg)).setText("一起来玩");
        form.findViewById(R.id.aew).performClick();
        // A finishing form means the submit went through.
        await(() -> form.isFinishing() ? "made" : null);
        final String[] made = {null};
        // The room info is then fetched again from the server. The callback only stores the cover,
        // so the final wait returns once it has run, and that cover must equal the one read off
        // the form.
        LiveRoomApi.loadRoomInfo(new LiveRoomApi.RoomInfoCallback() {
            @Override
            public void onSuccess(String coverUrl, String name, String desc) {
                made[0] = coverUrl;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        assertEquals(cover, await(() -> made[0]));
    }

    @Test
    public void theThirdPartyGamePageGetsItsAddress() throws Exception {
        String me = logIn("gy:s9:13600136009");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity hosts the bridge, so no room screen is needed.
        ThirdGameJsInterface bridge = new ThirdGameJsInterface(host, new WoWoThirdGameWebView(host));
        final String[] script = {null};

        // The request names the JS callback and the app id. The bridge answers through the lambda
        // with a script string.
        bridge.onRequest(new JSONObject("{\"callback\":\"onGameUrl\",\"params\":{\"appid\":\"cheetos1\"}}"), result -> script[0] = result);

        String called = await(() -> script[0]);
        assertTrue(called, called.startsWith("javascript:onGameUrl({"));
        // The prefix "javascript:onGameUrl(" is 21 characters long. The substring from 21 to
        // length minus 1 drops both the prefix and the closing parenthesis, leaving the JSON
        // argument, whose data object holds url and token.
        JSONObject data = new JSONObject(called.substring("javascript:onGameUrl(".length(), called.length() - 1)).getJSONObject("data");
        // The URL must carry the signed-in accid as uid, together with the same token that the
        // data reports.
        assertTrue(data.getString("url"), data.getString("url").contains("/cheetos_game/cheetos1?uid=" + me + "&token=" + data.getString("token")));
    }

    /** The signed-in user goes up on the room's first free seat. */
    /** The signed-in user (signed in to the IM too, as the main screen does) opens the room. */
    private Activity openRoom(String roomId) {
        // The IM sign-in uses the accid of whoever is signed in at this point, so the last logIn
        // before openRoom decides who the viewer is.
        imLogIn(AccountManager.getInstance(app).getAccid());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        Activity room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> room.findViewById(R.id.rlInput));
        return room;
    }
}
