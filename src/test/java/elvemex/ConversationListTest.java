/*
 * Tests the main screen's message tab against the test server and the IM service side.
 * V2TIMServiceSide sets peer profiles and delivers messages to the signed-in IM user before the
 * main activity is built. The tests then switch to the tab and poll the conversation list until
 * the expected row is attached. findRow sees only rows that are currently laid out, so every poll
 * first scrolls to the end of the list. The main activity's controller is kept in a field so
 * tearDown can run it down.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActMain;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * The message tab of the main screen: a message from another user shows its conversation, with
 * the sender's name, the text and an unread count, and tapping the row opens the single chat;
 * a family's chat shows in the header, not as a row; a pin outlives the next message; a chat with
 * no id is not opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private Application app;
    private ActivityController<WoWoActMain> main;
    private Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        me = FamilyTestSupport.account("13800000031", "小明");
        FamilyTestSupport.signIn(app, me);
        V2TIMManager.getInstance().login("list-me", "sig", null);
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Only tests that built the main screen set the field; the activity is paused, stopped
            // and destroyed before the server stops.
            main.pause().stop().destroy();
        }
        FamilyTestSupport.stopServer();
    }

    @Test
    public void aReceivedMessageShowsWithItsUnreadCountAndOpensTheChat() throws Exception {
        // The profile gives the peer the name that the row's title is matched against.
        V2TIMServiceSide.setProfile("list-peer", "小红", null);
        // Sent from the peer to this IM user with no group, so it lands in a single conversation
        // with one unread message.
        V2TIMServiceSide.send("list-peer", V2TIMManager.getMessageManager().createTextMessage("在吗"), "list-me", null);

        main = Robolectric.buildActivity(WoWoActMain.class).setup();
        // The click switches the main screen to the message tab, where the conversation list
        // lives.
        main.get().findViewById(R.id.a59).performClick();

        AtomicReference<View> row = new AtomicReference<>();
        FamilyTestSupport.waitFor(() -> {
            RecyclerView list = main.get().findViewById(R.id.a2p);
            // the list's header (the family entries) fills the short test screen: scroll down
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            row.set(findRow(list, "小红"));
            return row.get() != null;
        });
        // The row shows the message text and an unread badge reading 1 for the one message
        // received.
        assertEquals("在吗", ((TextView) row.get().findViewById(R.id.ej)).getText().toString());
        TextView unread = row.get().findViewById(R.id.em);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        // Opening the chat may be posted, so the next started activity is polled for rather than
        // read once.
        row.get().findViewById(R.id.nm).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        FamilyTestSupport.waitFor(() -> {
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        assertEquals(WoWoActSingleChat.class.getName(), next.get().getComponent().getClassName());
        // The chatInfo extra carries the peer's IM id, the sender of the message.
        assertEquals("list-peer", ((ChatInfo) next.get().getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void aFamilyChatShowsInTheHeaderAndTheSingleChatAsTheOneRow() throws Exception {
        // The family is created on the server for this account, and the IM user joins its group so
        // the group message reaches the conversation list.
        String familyId = FamilyEndpoints.INSTANCE.createFamily(me.accid, "星光家族");
        V2TIMServiceSide.addGroupMember(familyId, "list-me");
        // Sent into the family's group rather than to a user; this conversation is expected in the
        // header, not as a row.
        V2TIMServiceSide.send("list-me", V2TIMManager.getMessageManager().createTextMessage("家族今晚集合"), null, familyId);
        V2TIMServiceSide.setProfile("list-peer", "小红", null);
        V2TIMServiceSide.send("list-peer", V2TIMManager.getMessageManager().createTextMessage("在吗"), "list-me", null);

        main = Robolectric.buildActivity(WoWoActMain.class).setup();
        main.get().findViewById(R.id.a59).performClick();
        ViewGroup header = main.get().findViewById(R.id.j_);
        RecyclerView list = main.get().findViewById(R.id.a2p);
        FamilyTestSupport.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Ready once the header holds exactly one entry and the peer's row is visible.
            return header.getChildCount() == 1 && findRow(list, "小红") != null;
        });
        // the header, the one row and the footer
        assertEquals(3, list.getAdapter().getItemCount());
        // Clears what earlier steps started, so the next started activity read below is the one
        // the header click opened.
        shadowOf(app).clearNextStartedActivities();
        header.getChildAt(0).performClick();
        // The family entry opens a chat whose id is the one createFamily returned.
        assertEquals(familyId, ((ChatInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void aPinnedConversationStaysPinnedWhenAnotherMessageComes() throws Exception {
        // a user of its own, so that the other tests' lists stay as they were
        V2TIMManager.getInstance().login("pin-me", "sig", null);
        V2TIMServiceSide.setProfile("pin-peer", "小红", null);
        V2TIMServiceSide.send("pin-peer", V2TIMManager.getMessageManager().createTextMessage("在吗"), "pin-me", null);

        main = Robolectric.buildActivity(WoWoActMain.class).setup();
        main.get().findViewById(R.id.a59).performClick();
        RecyclerView list = main.get().findViewById(R.id.a2p);
        FamilyTestSupport.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findRow(list, "小红") != null;
        });
        // The long click opens the row's menu, and the menu item is clicked to pin the
        // conversation.
        findRow(list, "小红").findViewById(R.id.nm).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.am_).performClick();

        // a new message reloads the conversations
        V2TIMServiceSide.setProfile("pin-peer2", "小刚", null);
        V2TIMServiceSide.send("pin-peer2", V2TIMManager.getMessageManager().createTextMessage("来玩"), "pin-me", null);
        FamilyTestSupport.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Both rows present means the list was rebuilt with the new conversation.
            return findRow(list, "小刚") != null && findRow(list, "小红") != null;
        });
        findRow(list, "小红").findViewById(R.id.nm).performLongClick();
        // After the reload, the same menu item offers to undo the pin, which shows the pin
        // outlived the reload.
        assertEquals("取消置顶", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.am_)).getText().toString());
    }

    @Test
    public void aChatWithNoIdIsNotOpened() {
        ChatInfo noId = new ChatInfo();
        // A chat info with a type and a name but no id set.
        noId.setType(1);
        noId.setChatName("小红");
        ChatLauncher.openSingleChatInfo(app, noId);
        shadowOf(Looper.getMainLooper()).idle();

        // The launcher refuses it: no activity is started, and the toast shows the string resource
        // asserted here.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.l5), ShadowToast.getTextOfLatestToast());
    }

    /** The list's conversation row whose title is this name, or null. */
    private static View findRow(RecyclerView list, String title) {
        // Scans only the attached children, so a row scrolled off screen is not found; children
        // without a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.el);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
