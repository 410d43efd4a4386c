/*
 * Checks the family chat's @me path. setUp starts the server and app, creates the family for one
 * account and signs that account in to both the app and IM. The test opens the chat, polls
 * joinedTheImGroup until the chat has put the user in the IM group, then has another member send a
 * custom message whose atUserInfo names the user. The @me view's click starts a new activity,
 * which is built from the recorded intent, and its adapter is read. joinedTheImGroup sends a fresh
 * member-list query on each poll.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garvavan.WoWoActGroupAtMeMessage;
import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMServiceSide;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * In an open family group chat, a member's message that @mentions the user shows the "@我"
 * button; tapping it opens the @me list with that message.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAtMeTest {

    /**
     * These fields are set in setUp and used by the test and by joinedTheImGroup.
     */
    private Application app;
    private Accounts.Account me;
    private String familyId;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
        me = FamilyTestSupport.account("13800000061", "小明");
        familyId = FamilyEndpoints.INSTANCE.createFamily(me.accid, "星光家族");
        FamilyTestSupport.signIn(app, me);
        // IM login uses the app account's accid, so IM member IDs and the mention's toAccId can
        // both be matched against me.accid.
        V2TIMManager.getInstance().login(me.accid, "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void aMentionShowsTheAtMeButtonAndTheAtMeList() throws Exception {
        ChatLauncher.openGroupChat(app, familyId, "星光家族", "1");
        Activity chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The peer is added and the message sent only after the user is in the group, so the
        // message reaches the user as a member.
        FamilyTestSupport.waitFor(this::joinedTheImGroup);
        V2TIMServiceSide.addGroupMember(familyId, "at-peer");
        // atUserInfo keys the mention by nickname and carries toAccId equal to me.accid; the
        // content string is what the @me list later returns as user data.
        JSONObject at = new JSONObject().put("msgType", 11).put("content", "@小明 今晚上线")
                .put("atUserInfo", new JSONObject().put("小明", new JSONObject().put("toAccId", me.accid)));
        // Sent from the peer to the group familyId, with no single receiver given.
        V2TIMServiceSide.send("at-peer", V2TIMManager.getMessageManager().createCustomMessage(at.toString().getBytes()), null, familyId);

        View atMe = chat.findViewById(R.id.ade);
        FamilyTestSupport.waitFor(() -> atMe.getVisibility() == View.VISIBLE);
        Thread.sleep(600); // past ClickGuard's window
        atMe.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started intent's component must be the @me list activity; class names are compared.
        assertEquals(WoWoActGroupAtMeMessage.class.getName(), next.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(WoWoActGroupAtMeMessage.class, next).setup().get();
        MessageListAdapter rows = ((CustomMessageLayout) list.findViewById(R.id.z9)).getAdapter();
        // The count is 2 because the mention is not row 0: as in the chat list, the adapter starts
        // with a hint row, so the message sits at index 1.
        assertEquals(2, rows.getItemCount());
        assertEquals("@小明 今晚上线", rows.getMessage(1).getUserData());
    }

    /** The chat, once opened, has put the user in the family's IM group (through the server). */
    private boolean joinedTheImGroup() {
        // The callback may run after this method returns; in that case this poll sees false and
        // waitFor simply asks again.
        AtomicBoolean in = new AtomicBoolean();
        V2TIMManager.getGroupManager().getGroupMemberList(familyId, new V2TIMValueCallback<List<V2TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberInfo> members) {
                for (V2TIMGroupMemberInfo m : members) {
                    // compareAndSet only changes false to something, so one match sticks. For
                    // members [me, peer]: true after me, and the peer's compareAndSet(false,
                    // false) fails because the value is already true.
                    in.compareAndSet(false, me.accid.equals(m.getUserID()));
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return in.get();
    }
}
