/*
 * Each test builds a room through openCard: the first user creates it and takes a seat, and the
 * viewer enters it and taps that seat to get the UserCardDialog's view. The test then presses a
 * card action and checks the dialogs, the server's accounts or the IM group's lines. room, roomId
 * and seat are instance state that openCard, cardOf and enter fill and that later steps read.
 * @Before leaves any room that the shared LiveRoomManager still holds, and @After tears the screen
 * down.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.createRoom;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.imLogIn;
import static com.garvavan.ScreenTestSupport.logIn;
import static com.garvavan.ScreenTestSupport.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sollavo.busniess.chatroom.chat.WoWoSimpleChatView;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xyz.wowokaihei.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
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
import org.robolectric.shadows.ShadowLooper;

import elvemex.LiveRoomManager;
import elvemex.MessageFactory;
import elvemex.MessageInfo;
import elvemex.SendGiftDialog;
import elvemex.UserCardDialog;
import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;
import wowo.server.StandInServer;

/**
 * The room's user card, opened by a tap on a seated user: a listener's 送礼加好友 on a user of
 * the other sex offers the make-friend gift, whose send makes them friends; a compere invites a
 * seated user in no family into their own family (none while in no family); a listener's
 * @TA sends an @ line (sub type 106) that links the name in the other's room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomCardActionsTest {

    private static StandInServer server;
    /**
     * The current room screen; it is replaced whenever a test enters again as another user.
     */
    private ActivityController<WoWoActChatRoomAudio> room;
    private String roomId;
    /**
     * The last seat that cardOf tapped, so a test can tap it again.
     */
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
            // Runs the lifecycle down to destroy so the room screen does not carry into the next
            // test.
            room.pause().stop().destroy();
        }
    }

    @Test
    public void aListenersMakeFriendGiftFromACardMakesThemFriends() {
        // The viewer's server record: its sex differs from the seated user's "0", and it is given
        // a balance of 10 for the gift.
        Accounts.Account me = server.accounts().login("13700139002");
        me.fields.put("sex", "1");
        me.fields.put("balance", "10");
        View card = openCard("gy:m1:13700139001", "gy:m2:13700139002", false);

        find(card, TextView.class, "送礼加好友").performClick();
        // Waits until the newest dialog is the gift dialog that the button opened.
        SendGiftDialog gift = await(() -> ShadowDialog.getLatestDialog() instanceof SendGiftDialog
                ? (SendGiftDialog) ShadowDialog.getLatestDialog() : null);
        gift.findViewById(R.id.am7).performClick();

        // The gift dialog closing marks the send as done; returning the dialog itself gives await
        // the non-null value it waits for.
        await(() -> gift.isShowing() ? null : gift);
        // The server now lists the seated user's accid among the viewer's friends.
        assertTrue(me.friends.contains(server.accounts().login("13700139001").accid));
        // Friends now, the card offers a chat instead.
        seat.getAvatar().performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing()
                ? find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "私聊") : null);
    }

    @Test
    public void aCompereInAFamilyInvitesASeatedUserInNoFamilyIntoIt() {
        // In no family yet, the compere has no invite on a family member's card.
        View card = openCard("gy:m3:13700139003", "gy:m4:13700139004", true);
        TextView noInvite = find(card, TextView.class, "邀请进家族");
        // A missing button and a hidden one both count as no invite.
        assertTrue(noInvite == null || noInvite.getVisibility() != View.VISIBLE);

        // The IM login user is the compere, because enter signed the viewer in to the IM.
        String compere = V2TIMManager.getInstance().getLoginUser();
        // The compere gets a family only now, so the room is left and entered again below for the
        // card to show it.
        String family = FamilyEndpoints.INSTANCE.createFamily(compere, "主持家族");
        // A new user with no family is signed in and seated in the room.
        String user = logIn("gy:m7:13700139007");
        up(roomId);
        room.pause().stop().destroy();
        LiveRoomManager.getInstance().leaveRoom();
        // The compere signs back in and enters again, so the room loads with the new seat.
        enter(logIn("gy:m4:13700139004"));
        find(cardOf(user), TextView.class, "邀请进家族").performClick();

        // Polls the group's history until a line of sub type 218 appears, then reads its data.
        JSONObject invite = await(() -> sentInRoom(218));
        assertEquals(user, invite.optJSONObject("targetUserInfo").optString("accid"));
        // The line names the new user, group type "1" and the family created above.
        assertEquals("1", invite.optString("groupType"));
        assertEquals(family, invite.optString("groupId"));
    }

    @Test
    public void aListenersAtLineShowsInTheirRowAndLinksTheNameInTheOthersRoom() {
        server.accounts().login("13700139005").nickname = "小明";
        View card = openCard("gy:m5:13700139005", "gy:m6:13700139006", false);
        card.findViewById(R.id.adc).performClick();
        // The click on adc leaves a dialog with a text field and a send button, taken here as the
        // latest dialog.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(input, EditText.class, null).append("你好");
        find(input, TextView.class, "发送").performClick();

        WoWoSimpleChatView<?, ?> chat = room.get().findViewById(R.id.a9e);
        // Waits for a line of type 106 in the sender's own chat data.
        MessageInfo sent = await(Duration.ofMillis(200), () -> chat.getMessageData().stream().filter(m -> m.getType() == 106).findFirst().orElse(null));
        String content = sent.getLocalJson().optJSONObject("data").optString("content");
        // The content is the @ sign and the nickname, then the typed text; content is the
        // assertion's message if it fails.
        assertTrue(content, content.startsWith("@小明") && content.endsWith("你好"));
        // The same text must also be drawn as a row in the sender's chat.
        await(() -> shown(chat, content));

        // The other user's room gets the line through the room's IM group.
        String listener = V2TIMManager.getInstance().getLoginUser();
        // The sender's IM id was captured just above, before the screen and the signed-in user
        // change, so its line can be replayed as theirs.
        room.pause().stop().destroy();
        LiveRoomManager.getInstance().leaveRoom();
        enter(logIn("gy:m5:13700139005"));
        // The channel id exists only once the room's info has loaded, so it is polled.
        String channel = await(() -> LiveRoomManager.getInstance().getRoom(roomId) == null ? null
                : LiveRoomManager.getInstance().getRoom(roomId).getChannelId());
        // Makes the earlier listener a group member on the IM service side, so the send below
        // comes from a member.
        V2TIMServiceSide.addGroupMember(channel, listener);
        // Replays the listener's own JSON as a custom message, as if that listener had sent it
        // into the room's group.
        V2TIMServiceSide.send(listener, MessageFactory.createSimpleCustomMessage(sent.getLocalJson().toString()), null, channel);
        TextView line = await(() -> shown(room.get().findViewById(R.id.a9e), content));
        Spanned text = (Spanned) line.getText();
        // The first clickable span must cover exactly the nickname.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("小明", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
    }

    /**
     * A public room that the first token's user made, with that user on a seat of its own, opened
     * by the second token's user (on the compere's seat before them if asked); gives the card that
     * a tap on the first user's seat shows.
     */
    private View openCard(String userToken, String viewerToken, boolean viewerCompere) {
        String user = logIn(userToken);
        // The seated user's sex is set to "0", unlike the viewer's "1" in the gift test.
        server.accounts().byAccid(user).fields.put("sex", "0");
        roomId = createRoom("1", "1", "卡片房");
        // For a compere viewer, the seated user first makes a family, the viewer takes a seat
        // before them, and then the seated user signs back in to take theirs.
        if (viewerCompere) {
            FamilyEndpoints.INSTANCE.createFamily(user, "家族");
            logIn(viewerToken);
            up(roomId);
            logIn(userToken);
        }
        up(roomId);
        // The viewer signs in last and enters, so the card is seen from their side.
        enter(logIn(viewerToken));
        return cardOf(user);
    }

    /** The card that a tap on this user's seat shows. */
    private View cardOf(String user) {
        View seats = room.get().findViewById(R.id.d8);
        // Seat views found depth-first are matched by index to the user's place in the mike list;
        // an index of -1, or one past the views found, gives null, so await polls again.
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

    /** The signed-in user, signed in to the IM as the main screen does, opens the room. */
    private void enter(String accid) {
        Application app = ApplicationProvider.getApplicationContext();
        // IM login comes first, then the record-audio permission is granted, then the intent that
        // openRoom starts is built into the screen.
        imLogIn(accid);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WoWoActChatRoomAudio.openRoom(app, roomId, 1);
        room = Robolectric.buildActivity(WoWoActChatRoomAudio.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The data of the newest line of this sub type in the room's IM group, or null. */
    private JSONObject sentInRoom(int subType) {
        // A one-element array so the callback can store its result for the return below.
        JSONObject[] found = {null};
        // Asks for up to 50 lines; found is read right after this call, so a result counts only if
        // the callback has already run, and otherwise null lets await try again.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(LiveRoomManager.getInstance().getRoom(roomId).getChannelId(),
                50, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        for (V2TIMMessage message : messages) {
                            try {
                                JSONObject line = new JSONObject(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8));
                                // The first match in the list's order is kept.
                                if (found[0] == null && line.optInt("subType") == subType) {
                                    found[0] = line.optJSONObject("data");
                                }
                            } catch (JSONException | NullPointerException notACustomLine) {
                                // A text or tip line.
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        return found[0];
    }

    /** The chat's row with the text, once the list has drawn (a line at most every 180 ms). */
    private static TextView shown(View chat, String text) {
        // Advances the main looper by 200 ms so that at least one throttled row is drawn before
        // the search.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return find(chat, TextView.class, text);
    }

    /**
     * Walks depth-first in child order, so seats are listed as they are laid out in the view tree.
     */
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
