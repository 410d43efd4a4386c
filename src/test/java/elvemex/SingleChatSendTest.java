/*
 * Opens single chats through ChatLauncher, builds the activity from the intent it started, types
 * into the chat layout's input and taps send. It then checks the result in three places: the IM
 * SDK's conversation, the message list adapter and its rendered rows, and the requests the test
 * server receives. Cases register their own handlers for the risk pre-validate endpoint to count
 * or fail checks, and for the room endpoint to answer late. Each test uses its own peer id,
 * because IM state persists from one test to the next. Row views are only read after idling the
 * main looper, so that the list has bound them.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvavan.WoWoActSingleChat;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import wowo.server.StandInServer;

/**
 * A signed-in user opens a single chat the way the app does (ChatLauncher), types a text and
 * taps send: the message shows in the chat's list and lands in the IM conversation; one that the
 * server's check refused is sent again from its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatSendTest {

    /**
     * Set in setUp; openChatAndSend and the gift and keyboard tests start chats from it.
     */
    private Application app;

    /**
     * Signs in to the app and also logs the IM SDK in, because sending needs both the app account
     * and an IM session.
     */
    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000011", "小明"));
        V2TIMManager.getInstance().login("chat-me", "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void typedTextIsSentToThePeer() throws Exception {
        CustomChatLayout layout = openChatAndSend("chat-peer", "今晚开黑吗");
        EditText input = layout.getInputLayout().getInputText();

        AtomicReference<V2TIMConversation> conversation = new AtomicReference<>();
        // Asks the conversation manager afresh on every poll. onError does nothing, so a missing
        // conversation simply means another try. The loop stops only once the conversation has a
        // last message.
        FamilyTestSupport.waitFor(() -> {
            // Single chat conversation ids are the peer id with a "c2c_" prefix.
            V2TIMManager.getConversationManager().getConversation("c2c_chat-peer", new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation c) {
                    conversation.set(c);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return conversation.get() != null && conversation.get().getLastMessage() != null;
        });
        assertEquals("今晚开黑吗", conversation.get().getLastMessage().getTextElem().getText());
        MessageListAdapter list = layout.getMessageLayout().getAdapter();
        // The newest message is the adapter's last item, at getItemCount() - 1.
        assertEquals("今晚开黑吗", list.getMessage(list.getItemCount() - 1).getMessage().getTextElem().getText());
        // Lets the list lay out its rows, because findViewHolderForAdapterPosition returns null
        // for rows that are not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = layout.getMessageLayout().findViewHolderForAdapterPosition(list.getItemCount() - 1).itemView.findViewById(R.id.zs);
        assertEquals("今晚开黑吗", row.getText().toString());
        // The input is cleared once a send is accepted; the blank case below shows it is kept
        // otherwise.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aDiceResultShowsAsItsPicture() {
        CustomChatLayout layout = openChatAndSend("dice-peer", "[3\u70b9]");
        shadowOf(Looper.getMainLooper()).idle();

        MessageListAdapter list = layout.getMessageLayout().getAdapter();
        View row = layout.getMessageLayout().findViewHolderForAdapterPosition(list.getItemCount() - 1).itemView;
        // For this message the last row shows rk and leaves zs empty, the opposite of the plain
        // text case above.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rk).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.zs)).getText().toString());
    }

    @Test
    public void blankTextIsNotSent() {
        CustomChatLayout layout = openChatAndSend("quiet-peer", "   ");
        shadowOf(Looper.getMainLooper()).idle();

        // With blank text, a97 ends up gone, and no message is added.
        assertEquals(View.GONE, layout.findViewById(R.id.a97).getVisibility());
        // Only the list's loading-hint row.
        assertEquals(1, layout.getMessageLayout().getAdapter().getItemCount());
        // Blank text stays in the input rather than being cleared.
        assertEquals("   ", layout.getInputLayout().getInputText().getText().toString());
    }

    @Test
    public void theServersPreSendCheckGetsTheTypedText() throws Exception {
        // The backend's check, answering as the stand-in does, noting the text that it was given.
        AtomicReference<String> checked = new AtomicReference<>();
        // A handler for this path answers in place of the server's default; riskLevel 100 is the
        // answer the tests give to let a text pass.
        FamilyTestSupport.server.on("/wowo-risk/msg/private-chat/pre-validate", r -> {
            checked.set(r.param("content"));
            JsonObject data = new JsonObject();
            data.addProperty("riskLevel", 100);
            return StandInServer.ok(data);
        });
        openChatAndSend("checked-peer", "今晚开黑吗");
        // The check is requested in the background, so the test waits until the handler has run.
        FamilyTestSupport.waitFor(() -> checked.get() != null);
        assertEquals("今晚开黑吗", checked.get());
    }

    @Test
    public void aTextThatTheCheckRefusedIsSentAgainFromItsRetry() throws Exception {
        // The backend's check refuses the first send (busy) and passes the next.
        AtomicInteger checks = new AtomicInteger();
        FamilyTestSupport.server.on("/wowo-risk/msg/private-chat/pre-validate", r -> {
            // getAndIncrement returns the old count, so only the first call, at 0, gets the busy
            // error. Every later call passes.
            if (checks.getAndIncrement() == 0) {
                return StandInServer.error("500", "系统繁忙");
            }
            JsonObject data = new JsonObject();
            data.addProperty("riskLevel", 100);
            return StandInServer.ok(data);
        });
        CustomChatLayout layout = openChatAndSend("retry-peer", "在吗");
        MessageListAdapter list = layout.getMessageLayout().getAdapter();
        AtomicReference<View> retry = new AtomicReference<>();
        // Idles the looper on each poll so the last row is rebound with the failed send's state
        // before aj6 is read.
        FamilyTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            retry.set(layout.getMessageLayout().findViewHolderForAdapterPosition(list.getItemCount() - 1).itemView.findViewById(R.id.aj6));
            return retry.get().getVisibility() == View.VISIBLE;
        });

        SystemClock.sleep(600);
        retry.get().performClick();
        // Waits for the resent message to reach send-success in the IM SDK.
        FamilyTestSupport.waitFor(() -> list.getMessage(list.getItemCount() - 1).getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
        // Two checks mean the retry went through pre-validate again instead of reusing the first
        // answer.
        assertEquals(2, checks.get());
        assertEquals("在吗", list.getMessage(list.getItemCount() - 1).getMessage().getTextElem().getText());
    }

    @Test
    public void theMakeFriendGiftThatTheCheckAsksForIsNotShownOnceTheChatClosed() throws Exception {
        // The backend's check passes the text and asks for the make-friend gift, whose request
        // is answered only once the chat has closed.
        FamilyTestSupport.server.on("/wowo-risk/msg/private-chat/pre-validate", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("riskLevel", 100);
            data.addProperty("showAddFriendView", "1");
            return StandInServer.ok(data);
        });
        AtomicBoolean asked = new AtomicBoolean();
        // Holds the room request's answer until the chat has been destroyed, so the gift data can
        // only arrive after the close.
        CountDownLatch closed = new CountDownLatch(1);
        FamilyTestSupport.server.on("/wowo-live-room/v1/room/current", r -> {
            asked.set(true);
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("giftId", "1");
            return StandInServer.ok(gift);
        });
        ChatLauncher.openSingleChat(app, "gift-peer", "acc-gift-peer", "小红");
        // The controller is kept so the test can drive the activity through pause, stop and
        // destroy itself.
        ActivityController<WoWoActSingleChat> chat = Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity()).setup();
        ((CustomChatLayout) chat.get().findViewById(R.id.d3)).getInputLayout().getInputText().setText("在吗");
        chat.get().findViewById(R.id.a97).performClick();
        // Once the room endpoint has been called, the check's request for the gift is known to
        // have been acted on.
        FamilyTestSupport.waitFor(asked::get);

        chat.pause().stop().destroy();
        // Releases the handler only after destroy, so its reply is the late answer the test is
        // about.
        closed.countDown();
        // Allows a second of wall time for the late reply to be handled before dialogs are
        // inspected.
        long answered = System.currentTimeMillis() + 1000;
        FamilyTestSupport.waitFor(() -> System.currentTimeMillis() > answered);
        // Chats that the other cases left open show theirs.
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(shown -> shown instanceof SendGiftDialog && ((SendGiftDialog) shown).mContext == chat.get()));
    }

    @Test
    public void aTapOnTheListsEmptySpaceHidesTheKeyboard() {
        ChatLauncher.openSingleChat(app, "tap-peer", "acc-tap-peer", "小红");
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CustomChatLayout layout = chat.findViewById(R.id.d3);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A touch on the field asks for the keyboard; the window then shrinks for it, which
        // ChatPresenter reports to the input.
        tap(layout.getInputLayout().getInputText(), 5, 5);
        // Stands in for the window shrinking by 800 pixels.
        layout.getInputLayout().onKeyboardShow(800);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // The list stacks its rows from the bottom: its top is empty space.
        tap(layout.getMessageLayout(), 5, 5);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Sends a down event and then an up event at the same point, 50 ms apart, which views treat as
     * a tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Opens the chat with a peer (each test its own: the IM stand-in outlives a test) as the app
     * does, types the text and taps send.
     */
    private CustomChatLayout openChatAndSend(String peer, String text) {
        // The account id passed to the launcher is the peer id with an "acc-" prefix.
        ChatLauncher.openSingleChat(app, peer, "acc-" + peer, "小红");
        // ChatLauncher only starts an intent, so the test builds the activity from the intent it
        // recorded.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, intent).setup().get();
        CustomChatLayout layout = chat.findViewById(R.id.d3);
        layout.getInputLayout().getInputText().setText(text);
        chat.findViewById(R.id.a97).performClick();
        return layout;
    }
}
