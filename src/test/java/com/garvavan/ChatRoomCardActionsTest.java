package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.wowokaihei.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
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

import elvemex.ApiUrls;
import elvemex.HttpClient;
import elvemex.ImLoginManager;
import elvemex.LiveRoomManager;
import elvemex.SendGiftDialog;
import elvemex.UserCardDialog;
import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;
import wowo.server.StandInServer;

/**
 * The room's user card, opened by a tap on a seated user: a listener's 送礼加好友 on a user of
 * the other sex offers the make-friend gift, whose send makes them friends; the compere's 邀请进家族
 * on a family member asks them in the room (sub type 218).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomCardActionsTest {

    private static StandInServer server;
    private ActivityController<WoWoActChatRoomAudio> room;
    private BaseSeatView seat;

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
    public void closeRoom() {
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

    @Test
    public void aListenersMakeFriendGiftFromACardMakesThemFriends() {
        Accounts.Account me = server.accounts().login("13700139002");
        me.fields.put("sex", "1");
        me.fields.put("balance", "10");
        View card = openCard("gy:m1:13700139001", "gy:m2:13700139002", false);

        find(card, TextView.class, "送礼加好友").performClick();
        SendGiftDialog gift = await(() -> ShadowDialog.getLatestDialog() instanceof SendGiftDialog
                ? (SendGiftDialog) ShadowDialog.getLatestDialog() : null);
        gift.findViewById(R.id.am7).performClick();

        await(() -> gift.isShowing() ? null : gift);
        assertTrue(me.friends.contains(server.accounts().login("13700139001").accid));
        // Friends now, the card offers a chat instead.
        seat.getAvatar().performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing()
                ? find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "私聊") : null);
    }

    @Test
    public void theComperesFamilyInviteFromACardAsksTheMemberInTheRoom() throws Exception {
        View card = openCard("gy:m3:13700139003", "gy:m4:13700139004", true);
        List<String> lines = new ArrayList<>();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                if (msg.getCustomElem() != null) {
                    lines.add(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
                }
            }
        });

        find(card, TextView.class, "邀请进家族").performClick();

        JSONObject invite = new JSONObject(await(() -> lines.stream().filter(l -> l.contains("218")).findFirst().orElse(null)))
                .getJSONObject("data");
        assertEquals(server.accounts().login("13700139003").accid, invite.getJSONObject("targetUserInfo").getString("accid"));
        assertNotNull(FamilyEndpoints.INSTANCE.group(invite.getString("groupId")));
    }

    /**
     * A public room that the first token's user made, with that user on a seat of its own, opened
     * by the second token's user (on the compere's seat before them if asked); gives the card that
     * a tap on the first user's seat shows.
     */
    private View openCard(String userToken, String viewerToken, boolean viewerCompere) {
        Application app = ApplicationProvider.getApplicationContext();
        String user = logIn(userToken);
        server.accounts().byAccid(user).fields.put("sex", "0");
        String roomId = createRoom("1", "1", "卡片房");
        if (viewerCompere) {
            FamilyEndpoints.INSTANCE.createFamily(user, "家族");
            logIn(viewerToken);
            up(roomId);
            logIn(userToken);
        }
        up(roomId);
        String viewer = logIn(viewerToken);
        // The main screen signs the account in to the IM before a room opens; here the test does.
        await(() -> {
            if (viewer.equals(V2TIMManager.getInstance().getLoginUser())) {
                return "in";
            }
            if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                V2TIMManager.getInstance().logout(null);
            }
            ImLoginManager.getInstance().loginIfReady();
            return null;
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup();
        View seats = room.get().findViewById(R.id.d8);
        seat = await(() -> {
            List<BaseSeatView> found = new ArrayList<>();
            collectSeats(seats, found);
            int index = LiveRoomManager.getInstance().getMikeList(roomId) == null ? -1
                    : LiveRoomManager.getInstance().getMikeList(roomId).indexOf(LiveRoomManager.getInstance().getMike(roomId, user));
            return index >= 0 && index < found.size() ? found.get(index) : null;
        });
        seat.getAvatar().performClick();
        return await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
    }

    private static void up(String roomId) {
        final String[] up = {null};
        HttpClient.post(ApiUrls.micUpUrl, Collections.singletonMap("roomId", roomId), r -> up[0] = r);
        await(() -> up[0]);
    }

    private static void collectSeats(View view, List<BaseSeatView> found) {
        if (view instanceof BaseSeatView) {
            found.add((BaseSeatView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectSeats(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
