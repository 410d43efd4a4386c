/*
 * Follows the leader through the family chat to a member's card and a single power change. The
 * member first joins with an invite map that names the leader. The leader then signs in to the app
 * and to V2TIMManager before ChatLauncher starts the chat, and the test builds the chat activity
 * from the started intent. Posting status 27 on EventBus with the member's account id makes the
 * chat show a FamilyRoomGiftUserView. That card's more button opens a dialog whose RecyclerView
 * lists the powers, and the tapped power is checked on the server's role record.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.busniess.gift.view.FamilyRoomGiftUserView;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * In the family chat, the leader opens a member's card (status 27, as a tapped avatar does); its
 * more button lists the powers that the leader may give, and the one tapped is set.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberCardTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void thePowerTappedOnAMembersCardIsSet() throws Exception {
        Accounts.Account leader = FamilyTestSupport.account("13800000071", "阿强");
        Accounts.Account member = FamilyTestSupport.account("13800000072", "小美");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "星光家族");
        FamilyTestSupport.signIn(app, member);
        Map<String, String> invite = new HashMap<>();
        invite.put("inviteAccid", leader.accid);
        invite.put("source", "1");
        // A one-element array lets the anonymous callback write the result that the waitFor lambda
        // reads.
        final Boolean[] joined = {null};
        FamilyGroupApi.joinGroup("1", familyId, invite, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                joined[0] = data;
            }
        });
        FamilyTestSupport.waitFor(() -> joined[0] != null);
        FamilyTestSupport.signIn(app, leader);
        // The leader also logs in to V2TIMManager before the chat is opened.
        V2TIMManager.getInstance().login(leader.accid, "sig", null);

        ChatLauncher.openGroupChat(app, familyId, "星光家族", "1");
        // Robolectric records the started intent rather than launching the activity, so the test
        // builds the chat from that intent with setup().
        Activity chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EventBus.getInstance().post(27, member.accid);
        View root = chat.getWindow().getDecorView();
        // The card appears some time after the post, so the test searches the decor view until
        // find returns it.
        FamilyTestSupport.waitFor(() -> find(root, FamilyRoomGiftUserView.class) != null);
        FamilyRoomGiftUserView card = find(root, FamilyRoomGiftUserView.class);
        assertEquals("小美", ((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString());

        card.findViewById(R.id.iv_user_card_more).performClick();
        FamilyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView powers = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // A RecyclerView inside a dialog gets no layout pass under Robolectric until it is
        // measured and laid out by hand. findViewHolderForAdapterPosition returns null before that
        // happens.
        powers.measure(1080, 1920);
        powers.layout(0, 0, 1080, 1920);
        // The row at position 1 is expected to be the elder power, so its title and description
        // are checked before the tap.
        View elder = powers.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("设为长老", ((TextView) elder.findViewById(R.id.aj1)).getText().toString());
        assertEquals("管理家族房间", ((TextView) elder.findViewById(R.id.akm)).getText().toString());
        elder.performClick();

        // Afterwards the server should hold role 3 for the member. Integer.valueOf(3).equals keeps
        // the check false, rather than throwing, while roleOf still returns null.
        FamilyTestSupport.waitFor(() -> Integer.valueOf(3).equals(FamilyEndpoints.INSTANCE.group(familyId).roleOf(member.accid)));
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
