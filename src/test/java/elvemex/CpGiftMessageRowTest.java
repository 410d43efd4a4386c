/*
 * Checks how a CP gift custom message from the peer is drawn in a single chat. The test opens the
 * chat through ChatLauncher and has the IM service side deliver the gift JSON from the peer to
 * this account. It then polls cardRow until a row bound by a GiftMessageHolder appears. The card
 * is expected to show the receiving side's texts, the payload's rival fields, and not the sender's
 * own title and content.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.im.layout.holder.GiftMessageHolder;
import com.sollavo.busniess.im.layout.view.CustomChatLayout;
import com.sollavo.busniess.im.message.CustomMessageLayout;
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

import java.nio.charset.StandardCharsets;

/**
 * A CP gift that the peer sends into a single chat is drawn as its card: the peer's side of the
 * title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class CpGiftMessageRowTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000043", "小明"));
        // the IM id is the account's invite code: a message from any other id is the peer's
        AccountManager.getInstance(app).getUserInfo().setInviteCode("cpgift-me");
        V2TIMManager.getInstance().login("cpgift-me", "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theCpGiftShowsAsItsCard() throws Exception {
        ChatLauncher.openSingleChat(app, "cpgift-peer", "acc-cpgift-peer", "小红");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, intent).setup().get();
        CustomChatLayout layout = chat.findViewById(R.id.d3);

        // The payload carries both sides' texts; sendUserInfo names the peer and targetUserInfo
        // names this account, matching the IM ids used for sending and login.
        String gift = "{\"msgType\":7,\"data\":{\"upgradeSuccess\":false,\"giftName\":\"玫瑰\",\"cpType\":\"1\","
                + "\"title\":\"你送出了玫瑰\",\"content\":\"再送两朵可升级\",\"rivalTitle\":\"你收到了玫瑰\","
                + "\"rivalContent\":\"回赠即可组成CP\",\"giftIcon\":\"\",\"jumpUrl\":\"\","
                + "\"sendUserInfo\":{\"accid\":\"cpgift-peer\",\"nickName\":\"小红\"},"
                + "\"targetUserInfo\":{\"accid\":\"cpgift-me\",\"nickName\":\"小明\"}}}";
        // Sent from the peer to this IM user with no group, so it arrives in the single chat that
        // is already open.
        V2TIMServiceSide.send("cpgift-peer", V2TIMManager.getMessageManager().createCustomMessage(gift.getBytes(StandardCharsets.UTF_8)), "cpgift-me", null);

        FamilyTestSupport.waitFor(() -> cardRow(layout) != null);
        View row = cardRow(layout);
        // The title and content come from the payload's rival fields, which are the texts meant
        // for the receiver.
        assertEquals("你收到了玫瑰", ((TextView) row.findViewById(R.id.tv_gift_title)).getText().toString());
        TextView content = row.findViewById(R.id.tv_gift_content);
        assertEquals("回赠即可组成CP", content.getText().toString());
        // The content must be visible, not only set.
        assertTrue(content.getVisibility() == View.VISIBLE);
    }

    /** The chat list's row that a GiftMessageHolder drew, once laid out. */
    private static View cardRow(CustomChatLayout layout) {
        // Idled first so the arriving message is added and bound before layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CustomMessageLayout list = layout.getMessageLayout();
        // Measured exactly at 1080 by 1920 and laid out, so the RecyclerView attaches child rows
        // to scan; the method returns null until a gift row is among them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof GiftMessageHolder) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
