/*
 * Feeds custom IM messages into open chat screens and checks how their rows show and react. setUp
 * starts the test server and the app, signs one account in and logs the IM client in as
 * "invite-me". Most tests open a single chat through openChat, send a JSON custom message through
 * V2TIMServiceSide from "invite-peer" to "invite-me", and wait for its text with find, which only
 * sees shown TextViews. The msgType field picks the row kind: 9 an invitation, 1 a gift, 16 an
 * airdrop, 12 a shared room, 10 a created-family notice. Taps then go to the row that rowOf finds,
 * and results are read from the server, the IM conversation or the next started activity.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavan.WoWoActChatRoomAudio;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.garvavan.WoWoActFamilySetting;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * The custom message rows of a chat: a gift that a peer sends shows as a gift row, as does one
 * sent from the chat's gift panel (the server tells it in the pair's chat), an airdrop
 * row opens the airdrop's grab dialog, a shared room is entered from its card, a family
 * invitation is accepted from its row (the member joins on the server) and a member's family card
 * sends the peer one, and the notice of a created family opens the family's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCustomRowsTest {

    private Application app;
    private Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        me = FamilyTestSupport.account("13800000061", "小明");
        FamilyTestSupport.signIn(app, me);
        // The IM client is logged in as "invite-me", the receiver of the sends below; some tests
        // log in again as a different user.
        V2TIMManager.getInstance().login("invite-me", "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void acceptingTheInvitationRowJoinsTheFamily() throws Exception {
        Accounts.Account leader = FamilyTestSupport.account("13800000062", "族长");
        // The leader creates the family, so me is not a member until the invitation is accepted.
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "星光家族");
        View screen = openChat(leader.accid);

        // msgType 9 carries the family's id and name and the sender under data.
        String invitation = "{\"msgType\":9,\"data\":{\"groupType\":\"1\",\"groupId\":\"" + familyId
                + "\",\"groupName\":\"星光家族\",\"sendUserInfo\":{\"nickName\":\"族长\",\"accid\":\"" + leader.accid + "\"}}}";
        // Sent from "invite-peer" to "invite-me", the user the IM client is logged in as.
        V2TIMServiceSide.send("invite-peer", V2TIMManager.getMessageManager().createCustomMessage(invitation.getBytes()), "invite-me", null);
        // Waits until the row shows its accept button, found by its text.
        FamilyTestSupport.waitFor(() -> find(screen, "同意并加入") != null);

        find(screen, "同意并加入").performClick();
        // After the tap, the row has to show the accepted-and-joined text.
        FamilyTestSupport.waitFor(() -> find(screen, "你已同意并加入该家族") != null);
        // Integer.valueOf makes both sides boxed, so a null role, meaning me is not a member,
        // fails the equality.
        assertEquals(Integer.valueOf(4), FamilyEndpoints.INSTANCE.group(familyId).roleOf(me.accid));
    }

    @Test
    public void theFamilyCardOfTheMorePanelSendsThePeerTheInvitation() throws Exception {
        // Here me creates the family, so me is the owner whose card goes to the peer.
        String familyId = FamilyEndpoints.INSTANCE.createFamily(me.accid, "星光家族");
        Accounts.Account peer = FamilyTestSupport.account("13800000063", "小红");
        AccountManager.getInstance(app).getUserInfo().setSex("0");
        // The IM client now logs in as me, so the invitation is sent from me's accid.
        V2TIMManager.getInstance().login(me.accid, "sig", null);
        // The user's groups, as the main screen loads them.
        GroupManager.getInstance().fetchGroups(null);
        // Waits until the group list is loaded; the family card needs it.
        FamilyTestSupport.waitFor(() -> !GroupManager.getInstance().getGroups().isEmpty());
        ChatLauncher.openSingleChat(app, peer.accid, peer.accid, "小红");
        View screen = Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();

        // nc opens the chat's more panel.
        screen.findViewById(com.xyz.wowokaihei.R.id.nc).performClick();
        FamilyTestSupport.waitFor(() -> find(screen, "家族名片") != null);
        View cell = find(screen, "家族名片");
        // Climbs from the label to the GridView's direct child, which performItemClick and
        // indexOfChild need.
        while (!(cell.getParent() instanceof android.widget.GridView)) {
            cell = (View) cell.getParent();
        }
        android.widget.GridView menu = (android.widget.GridView) cell.getParent();
        // The item id passed is 0.
        menu.performItemClick(cell, menu.indexOfChild(cell), 0);

        // Logs in as the peer to read what reached the peer's side.
        V2TIMManager.getInstance().login(peer.accid, "sig", null);
        String[] received = {null};
        FamilyTestSupport.waitFor(() -> {
            // Refetched on every poll; the result comes through the callback, so a later poll sees
            // what an earlier fetch stored.
            V2TIMManager.getConversationManager().getConversation("c2c_" + me.accid, new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation c) {
                    // A conversation without a last message leaves the slot null, and polling goes
                    // on.
                    received[0] = c.getLastMessage() == null ? null : new String(c.getLastMessage().getCustomElem().getData());
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            // The newest row: an earlier test's row may stand in a conversation under the same accids.
            return received[0] != null && new org.json.JSONObject(received[0]).optInt("msgType") == 9;
        });
        org.json.JSONObject invitation = new org.json.JSONObject(received[0]);
        // The invitation carries the family me created and me as its sender.
        assertEquals(familyId, invitation.getJSONObject("data").getString("groupId"));
        assertEquals(me.accid, invitation.getJSONObject("data").getJSONObject("sendUserInfo").getString("accid"));
    }

    @Test
    public void aGiftShowsAsAGiftRow() throws Exception {
        View screen = openChat("acc-invite-peer");
        // The row is expected to join giftName and giftNum as name, "x", number; with giftNum 5 it
        // reads as the name followed by "x5".
        String gift = "{\"msgType\":1,\"data\":{\"giftName\":\"玫瑰\",\"giftNum\":\"5\",\"giftIcon\":\"\"}}";
        V2TIMServiceSide.send("invite-peer", V2TIMManager.getMessageManager().createCustomMessage(gift.getBytes()), "invite-me", null);
        FamilyTestSupport.waitFor(() -> find(screen, "玫瑰x5") != null);
        // anu is read from the same parent as the gift text and must hold the sent label.
        assertEquals("送出了", ((TextView) ((View) find(screen, "玫瑰x5").getParent()).findViewById(com.xyz.wowokaihei.R.id.anu)).getText().toString());
    }

    @Test
    public void anAirdropRowOpensItsGrabDialog() throws Exception {
        String familyId = FamilyEndpoints.INSTANCE.createFamily(me.accid, "星光家族");
        // A second account summons into me's family; me is signed in again before the chat opens.
        AirdropsNodeBean sent = FamilyTestSupport.summonAirdrop(app, "13800000063", familyId);
        FamilyTestSupport.signIn(app, me);
        View screen = openChat("acc-invite-peer");

        // msgType 16 names the airdrop by the order id the server gave it.
        String airdrop = "{\"msgType\":16,\"data\":{\"airdropsId\":\"" + sent.getOrder_id()
                + "\",\"airdropsTitle\":\"大方哥的空投\",\"airdropsType\":1}}";
        V2TIMServiceSide.send("invite-peer", V2TIMManager.getMessageManager().createCustomMessage(airdrop.getBytes()), "invite-me", null);
        // Waits for the row's awaiting-grab status text.
        FamilyTestSupport.waitFor(() -> find(screen, "待领取") != null);

        // rowOf climbs to the list item, so the tap reaches the row's own handler.
        rowOf(find(screen, "待领取")).performClick();
        // The newest dialog must be the grab dialog.
        FamilyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AirdropDialog2);
    }

    @Test
    public void aSharedRoomIsEnteredFromItsCard() throws Exception {
        final String[] roomId = {null};
        // The room is created on the server first, so the card points at a room that exists.
        LiveRoomApi.createRoom("1", "1", "", "周末开黑", "周末开黑", "", new LiveRoomApi.RoomCreateCallback() {
            @Override
            public void onSuccess(String created) {
                roomId[0] = created;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        FamilyTestSupport.waitFor(() -> roomId[0] != null);
        View screen = openChat("acc-invite-peer");
        // msgType 12 keeps roomId and room_name at the top level, not under data as the invitation
        // does.
        String share = "{\"msgType\":12,\"roomId\":\"" + roomId[0] + "\",\"room_name\":\"周末开黑\",\"share_source\":0}";
        V2TIMServiceSide.send("invite-peer", V2TIMManager.getMessageManager().createCustomMessage(share.getBytes()), "invite-me", null);
        // The card shows a room-name label followed by the room's name.
        FamilyTestSupport.waitFor(() -> find(screen, "房间名称:周末开黑") != null);

        rowOf(find(screen, "房间名称:周末开黑")).performClick();
        FamilyTestSupport.waitFor(() -> {
            // peek leaves the intent in place, so every poll can look at it without consuming it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && WoWoActChatRoomAudio.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void theCreatedFamilyNoticeOpensTheFamilySettings() throws Exception {
        String familyId = FamilyEndpoints.INSTANCE.createFamily(me.accid, "星光家族");
        View screen = openChat("acc-invite-peer");

        // msgType 10 also puts its fields at the top level, with me as the owner.
        String notice = "{\"msgType\":10,\"groupType\":\"1\",\"groupId\":\"" + familyId
                + "\",\"ownerAccid\":\"" + me.accid + "\"}";
        V2TIMServiceSide.send("invite-peer", V2TIMManager.getMessageManager().createCustomMessage(notice.getBytes()), "invite-me", null);
        FamilyTestSupport.waitFor(() -> find(screen, "恭喜您的家族创建成功！") != null);

        // The notice's settings button is found by its text.
        find(screen, "去设置").performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(WoWoActFamilySetting.class.getName(), settings.getComponent().getClassName());
        // The family's id travels in the key_group_id extra.
        assertEquals(familyId, settings.getStringExtra("key_group_id"));
    }

    @Test
    public void aGiftSentFromTheChatsPanelShowsInThePeersChatAsAGiftRow() throws Exception {
        Accounts.Account peer = FamilyTestSupport.account("13800000064", "小雨");
        // The sender's server balance is set to 100 before the panel loads it.
        me.fields.put("balance", "100");
        // A signed-in user has an invite code (the gift panel matches the told gifts by it).
        AccountManager.getInstance(app).getUserInfo().setInviteCode(me.accid);
        ChatLauncher.openSingleChat(app, peer.accid, peer.accid, "小雨");
        View chat = Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        Thread.sleep(600);
        // ht opens the gift panel.
        chat.findViewById(com.xyz.wowokaihei.R.id.ht).performClick();
        // Waits for the gift's name and the text "100" to be shown.
        FamilyTestSupport.waitFor(() -> find(chat, "棒棒糖") != null && find(chat, "100") != null);
        ((View) find(chat, "棒棒糖").getParent()).performClick();
        // cd sends the selected gift.
        chat.findViewById(com.xyz.wowokaihei.R.id.cd).performClick();
        // The server records gifts_received on the peer's account, which shows the send went
        // through.
        FamilyTestSupport.waitFor(() -> peer.fields.get("gifts_received") != null);

        // The peer finds the gift's row in the chat with the sender.
        FamilyTestSupport.signIn(app, peer);
        // The peer gets an invite code the same way, since the panel matches told gifts by it.
        AccountManager.getInstance(app).getUserInfo().setInviteCode(peer.accid);
        // Logs out first, then in as the peer, so the chat below reads the peer's conversations.
        V2TIMManager.getInstance().logout(null);
        V2TIMManager.getInstance().login(peer.accid, "sig", null);
        ChatLauncher.openSingleChat(app, me.accid, me.accid, "小明");
        View screen = Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        // The row shows the gift's name followed by "x1" for a count of one.
        FamilyTestSupport.waitFor(() -> find(screen, "棒棒糖x1") != null);
        assertEquals("送出了", ((TextView) ((View) find(screen, "棒棒糖x1").getParent()).findViewById(com.xyz.wowokaihei.R.id.anu)).getText().toString());
    }

    /**
     * Always opens as "invite-peer" with the given peer accid; getNextStartedActivity consumes the
     * intent, and the decor view is returned so find searches the whole window.
     */
    private View openChat(String peerAccid) {
        ChatLauncher.openSingleChat(app, "invite-peer", peerAccid, "族长");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WoWoActSingleChat.class, intent).setup().get().getWindow().getDecorView();
    }

    /** The list row (a holder's item view) that holds this view. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView; the climb stops at that list's direct child,
        // the row.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown text view with exactly this text, or null. */
    private static TextView find(View view, String text) {
        // isShown skips hidden views with the same text; the search is depth-first in child order
        // and returns the first match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
