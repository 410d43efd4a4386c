/*
 * Tests of the single chat. setUp signs an account in to the app and logs IM in as history-me, the
 * ID the peers send to. openChat launches the chat through ChatLauncher with the peer and builds
 * the activity from the intent. Peer messages are delivered through V2TIMServiceSide.send: while
 * the chat is open they arrive live, and before it opens they become history. texts collects only
 * rows that have a text element, so it skips the hint row and pictures, and its indexes differ
 * from adapter positions.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garvavan.WoWoActLogin;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.im.layout.view.CustomChatLayout;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single chat receives the peer's reply while open, and on reopening it reloads the history:
 * the text sent and the reply, in order; a picture deleted from its long-press menu leaves the
 * messages around it; an assistant account's ban (custom msgType 8) signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatHistoryTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000041", "小明"));
        // The IM user is history-me, not the server account's accid; every peer below sends to
        // that ID.
        V2TIMManager.getInstance().login("history-me", "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theReplyShowsAndTheHistoryIsReloadedOnReopening() throws Exception {
        ActivityController<WoWoActSingleChat> chat = openChat("history-peer");
        CustomChatLayout layout = chat.get().findViewById(R.id.d3);
        layout.getInputLayout().getInputText().setText("周末一起玩");
        chat.get().findViewById(R.id.a97).performClick();
        // sent once the server's check has passed it
        FamilyTestSupport.waitFor(() -> {
            MessageListAdapter list = layout.getMessageLayout().getAdapter();
            // The count must be above 1 because row 0 is the hint row; the wait ends when the last
            // row's send has succeeded.
            return list.getItemCount() > 1 && list.getMessage(list.getItemCount() - 1).getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        });

        // The peer replies while the chat is still open.
        V2TIMServiceSide.send("history-peer", V2TIMManager.getMessageManager().createTextMessage("好呀"), "history-me", null);
        FamilyTestSupport.waitFor(() -> texts(layout).contains("好呀"));
        // The chat is destroyed, so the reopened one must rebuild its list from history.
        chat.pause().stop().destroy();

        CustomChatLayout reopened = openChat("history-peer").get().findViewById(R.id.d3);
        FamilyTestSupport.waitFor(() -> texts(reopened).contains("好呀"));
        // Exact order: the sent text, then the reply; the hint row is not counted because it has
        // no text.
        assertEquals(Arrays.asList("周末一起玩", "好呀"), texts(reopened));
    }

    @Test
    public void aLongPressedPictureIsTheOneDeleted() throws Exception {
        // All three arrive before the chat opens, so they load as history: text, picture, text.
        V2TIMServiceSide.send("picture-peer", V2TIMManager.getMessageManager().createTextMessage("一"), "history-me", null);
        V2TIMServiceSide.send("picture-peer", V2TIMManager.getMessageManager().createImageMessage("/sdcard/two.jpg"), "history-me", null);
        V2TIMServiceSide.send("picture-peer", V2TIMManager.getMessageManager().createTextMessage("三"), "history-me", null);
        CustomChatLayout layout = openChat("picture-peer").get().findViewById(R.id.d3);
        // Two texts mean all three messages have loaded, since the picture has no text element.
        FamilyTestSupport.waitFor(() -> texts(layout).size() == 2);
        // Idles once more so rows are laid out before findViewHolderForAdapterPosition.
        shadowOf(Looper.getMainLooper()).idle();

        // the adapter's row 0 is its hint row: the picture is row 2
        layout.getMessageLayout().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.e9).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Delete is taken as the popup's last item, and its title is checked to be sure.
        MenuItem delete = menu.getMenu().getItem(menu.getMenu().size() - 1);
        assertEquals("删除", delete.getTitle().toString());
        // The menu is only shadowed, so the item's click listener is called directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
        shadowOf(Looper.getMainLooper()).idle();

        // Three rows: the hint row and the two texts, so only the picture's row is gone.
        assertEquals(3, layout.getMessageLayout().getAdapter().getItemCount());
        assertEquals(Arrays.asList("一", "三"), texts(layout));
    }

    @Test
    public void anAssistantsBanSignsTheUserOutToTheLogin() throws Exception {
        // The chat is open when the ban arrives.
        openChat("ban-peer");
        // the tip, with the send parameters' element that says msgType 8
        V2TIMMessage ban = V2TIMManager.getMessageManager().createTextMessage("账号已被封禁");
        V2TIMCustomElem command = new V2TIMCustomElem();
        command.setData("{\"mType\":1,\"msgType\":8}".getBytes());
        // The custom element is appended to the text element, carrying JSON whose msgType is 8.
        ban.getTextElem().appendElem(command);
        // Sent by woc_assistant, the account this test's name calls the assistant.
        V2TIMServiceSide.send("woc_assistant", ban, "history-me", null);
        shadowOf(Looper.getMainLooper()).idle();

        // The ban starts the login screen with the tip text in its login_from_out_error_msg extra,
        // and leaves the app signed out.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(WoWoActLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("账号已被封禁", login.getStringExtra("login_from_out_error_msg"));
        assertFalse(AppParams.isLoggedIn());
    }

    private ActivityController<WoWoActSingleChat> openChat(String peer) {
        // The peer's second argument is "acc-" followed by the peer ID.
        ChatLauncher.openSingleChat(app, peer, "acc-" + peer, "小红");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WoWoActSingleChat.class, intent).setup();
    }

    /** The texts of the chat list's message rows, top to bottom. */
    private static List<String> texts(CustomChatLayout layout) {
        MessageListAdapter list = layout.getMessageLayout().getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            MessageInfo message = list.getMessage(i);
            // Rows without a message or without a text element are skipped: for example, the hint
            // row and picture messages.
            if (message != null && message.getMessage() != null && message.getMessage().getTextElem() != null) {
                texts.add(message.getMessage().getTextElem().getText());
            }
        }
        return texts;
    }
}
