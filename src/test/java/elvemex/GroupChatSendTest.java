/*
 * Three tests of the family group chat: typed text sent to the IM group, the sender's role marker
 * shown again after reopening, and a queue of join notices pushed over the long connection. setUp
 * and tearDown match the other family tests. openChat returns the activity's controller so that a
 * test can destroy the chat and open it again. Results are checked on the IM side through the
 * conversation "group_" plus the family id, and in the list's MessageListAdapter. joined builds
 * the payload of a joinGroupChat push.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvavan.ScreenTestSupport;
import com.garvavan.WoWoActGroupFamilyChat;
import com.google.gson.JsonObject;
import com.sollavo.busniess.im.layout.view.CustomChatLayout;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * A family member opens the family's group chat the way the app does (ChatLauncher), types a
 * text and taps send: the text lands in the IM group conversation and shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSendTest {

    private Application app;
    private Accounts.Account me;
    private String familyId;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        me = FamilyTestSupport.account("13800000021", "小明");
        familyId = FamilyEndpoints.INSTANCE.createFamily(me.accid, "星光家族");
        FamilyTestSupport.signIn(app, me);
        // The IM login uses the same accid as the app user, so messages sent from the chat are
        // this user's.
        V2TIMManager.getInstance().login(me.accid, "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void typedTextIsSentToTheGroup() throws Exception {
        ChatLauncher.openGroupChat(app, familyId, "星光家族", "1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WoWoActGroupFamilyChat chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, intent).setup().get();
        // The CustomChatLayout holding both the input and the message list.
        CustomChatLayout layout = chat.findViewById(R.id.d3);
        // the input sends once the group's details have given it the chat
        FamilyTestSupport.waitFor(() -> layout.getInputLayout().getChatInfo() != null);
        layout.getInputLayout().getInputText().setText("家族今晚集合");
        // a97 is the view the tests tap to send.
        chat.findViewById(R.id.a97).performClick();

        AtomicReference<V2TIMConversation> conversation = new AtomicReference<>();
        FamilyTestSupport.waitFor(() -> {
            // Each poll sends a new conversation query; the callback stores the result, which a
            // later poll can then read.
            V2TIMManager.getConversationManager().getConversation("group_" + familyId, new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation c) {
                    conversation.set(c);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            // (the chat's opening puts the user in the IM group: a join tip comes first)
            return conversation.get() != null && conversation.get().getLastMessage() != null
                    && conversation.get().getLastMessage().getTextElem() != null;
        });
        assertEquals("家族今晚集合", conversation.get().getLastMessage().getTextElem().getText());
        MessageListAdapter list = layout.getMessageLayout().getAdapter();
        // The sent message is appended as the list's last row.
        assertEquals("家族今晚集合", list.getMessage(list.getItemCount() - 1).getMessage().getTextElem().getText());
        // After sending, the input holds the empty string.
        assertEquals("", layout.getInputLayout().getInputText().getText().toString());
    }

    @Test
    public void theSendersFamilyRoleShowsAgainWhenTheChatIsReopened() throws Exception {
        ActivityController<WoWoActGroupFamilyChat> chat = openChat();
        // the family's leader, once the group's details have told the chat so
        FamilyTestSupport.waitFor(() -> "1".equals(RoomUtil.resolveFamily(familyId)));
        CustomChatLayout layout = chat.get().findViewById(R.id.d3);
        layout.getInputLayout().getInputText().setText("族长来了");
        chat.get().findViewById(R.id.a97).performClick();
        FamilyTestSupport.waitFor(() -> {
            MessageListAdapter list = layout.getMessageLayout().getAdapter();
            // Waits for the sent status, so the message is in IM history before the chat is
            // destroyed.
            return list.getMessage(list.getItemCount() - 1).getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        });
        // The full lifecycle down to destroy, so the reopened chat is a new activity that loads
        // history instead of keeping its list.
        chat.pause().stop().destroy();

        // the list is loaded again from the IM's history
        ActivityController<WoWoActGroupFamilyChat> again = openChat();
        CustomChatLayout reopened = again.get().findViewById(R.id.d3);
        FamilyTestSupport.waitFor(() -> {
            MessageListAdapter list = reopened.getMessageLayout().getAdapter();
            // The adapter can still be null, and the last row must be a text message rather than
            // the join tip, before the row is looked up.
            return list != null && list.getItemCount() > 1 && list.getMessage(list.getItemCount() - 1).getMessage().getTextElem() != null;
        });
        // A further idle lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition
        // gives null for rows not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        MessageListAdapter list = reopened.getMessageLayout().getAdapter();
        View row = reopened.getMessageLayout().findViewHolderForAdapterPosition(list.getItemCount() - 1).itemView;
        // qd is the row's view that the test name calls the sender's family role.
        assertEquals(View.VISIBLE, row.findViewById(R.id.qd).getVisibility());
        again.pause().stop().destroy();
    }

    @Test
    public void aJoinNoticeForAnotherGroupDoesNotStopTheNextOnes() throws Exception {
        WoWoActGroupFamilyChat chat = openChat().get();
        // (the link keeps the first address it is given, so this test, first in the class by
        // JUnit's order, connects before another test's server is gone)
        ScreenTestSupport.connected(() -> {
            LongConnectionManager.getInstance().start();
            return chat;
        });
        TextView nickname = chat.findViewById(R.id.afu);
        // 小红's notice plays first; one for another group and one for this group wait behind it
        FamilyTestSupport.server.push(me.accid, "joinGroupChat", joined(familyId, "小红"));
        FamilyTestSupport.server.push(me.accid, "joinGroupChat", joined("other-group", "小刚"));
        FamilyTestSupport.server.push(me.accid, "joinGroupChat", joined(familyId, "小兰"));
        // The sleep lets the pushes arrive over the connection; idleFor then advances the main
        // looper's clock 4 seconds so the timed notices play one after another. The nickname ends
        // as the third notice's, so the other group's notice was passed over without stopping the
        // queue.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("小兰", nickname.getText().toString());
    }

    /**
     * The push payload: group id, nickname and role 0.
     */
    private static JsonObject joined(String groupId, String nickName) {
        JsonObject data = new JsonObject();
        data.addProperty("groupId", groupId);
        data.addProperty("nickName", nickName);
        data.addProperty("role", 0);
        return data;
    }

    private ActivityController<WoWoActGroupFamilyChat> openChat() {
        ChatLauncher.openGroupChat(app, familyId, "星光家族", "1");
        // setup() takes the activity through create, start and resume; the controller is returned
        // undestroyed.
        return Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
