/*
 * Checks taking back a message: the user logs in to IM, sends a text to a peer through IMSender
 * and revokes it, then the peer sends a message to the user and that one is revoked, and finally
 * an empty MessageInfo is revoked. The assertions follow each call directly, so each send and
 * revoke has finished by the time it returns. Status is read straight from the V2TIMMessage
 * objects.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMServiceSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A chat message sent to a user through IMSender, and taking it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageInfoRevokeTest {

    @Test
    public void sentTextIsTakenBackButAPeersMessageIsNot() {
        V2TIMManager.getInstance().login("revoke-me", "sig", null);
        MessageInfo mine = new MessageInfo();
        mine.setMessage(V2TIMManager.getMessageManager().createTextMessage("hello"));
        IMSender.sendMessage(mine.getMessage(), "revoke-peer", null);
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, mine.getMessage().getStatus());

        // Revoking the user's own sent text returns true and changes its status to locally
        // revoked.
        assertTrue(mine.revokeMessage());
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED, mine.getMessage().getStatus());

        // The peer's reply: revokeMessage only sends the request, so it says true, but the
        // service keeps the message.
        V2TIMMessage reply = V2TIMManager.getMessageManager().createTextMessage("hi");
        V2TIMServiceSide.send("revoke-peer", reply, "revoke-me", null);
        MessageInfo theirs = new MessageInfo();
        theirs.setMessage(reply);
        assertTrue(theirs.revokeMessage());
        // The peer's message keeps its sent status.
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, reply.getStatus());

        // A MessageInfo holding no message reports false.
        assertFalse(new MessageInfo().revokeMessage());
    }
}
