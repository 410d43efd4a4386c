/*
 * Checks the small-group screens through Robolectric against the backend that FamilyTestSupport
 * starts. setUp builds a family with its leader and a small group led by the signed-in member,
 * then adds a second member to both. The tests open the group chat's details and member list and
 * search that list. setUp signs in each actor before that actor's FamilyGroupApi call and ends
 * signed in as the small group's leader. The server calls answer through callbacks, so setUp nests
 * dependent calls and waits on AtomicReferences that the callbacks fill.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvavan.WoWoActFamilySmallGroupChat;
import com.garvavan.WoWoActGroupMember;
import com.garvavan.WoWoActSmallGroupDetail;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * A small group's chat opens its details from the title bar (name, family, member count), and
 * the member count opens the group's member list (the other members), whose search finds the
 * group's leader too and keeps to the list's sex filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallGroupDetailTest {

    private Application app;
    /**
     * Id of the small group made in setUp; every test opens this group.
     */
    private String smallGroupId;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        Accounts.Account leader = FamilyTestSupport.account("13800000071", "阿强");
        Accounts.Account me = FamilyTestSupport.account("13800000072", "小美");
        // The family is made on FamilyEndpoints.INSTANCE directly, for the leader's accid, before
        // the app signs anyone in.
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "星光家族");
        FamilyTestSupport.signIn(app, me);
        AtomicReference<Boolean> done = new AtomicReference<>();
        // joinGroup's first argument is "1" here for the family and "2" below for the small group;
        // the map of extras is empty.
        FamilyGroupApi.joinGroup("1", familyId, new HashMap<String, String>(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // the family's leader makes a small group led by the new member
                FamilyTestSupport.signIn(app, leader);
                // Runs only after the family join succeeds; done takes whatever result comes back,
                // so a false result also ends the wait below.
                FamilyGroupApi.createSmallGroup(me.accid, familyId, (result, code) -> done.set(result));
            }
        });
        FamilyTestSupport.waitFor(() -> done.get() != null);
        // The id is the family's id plus one, so family "41" gives "42"; this holds only while the
        // server numbers the group it makes next that way.
        smallGroupId = String.valueOf(Integer.parseInt(familyId) + 1);
        // another member joins the family, then the small group
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000073", "小丽"));
        AtomicReference<Boolean> joined = new AtomicReference<>();
        // The family join must succeed before the small-group join, so the calls are nested;
        // joined gets the inner answer.
        FamilyGroupApi.joinGroup("1", familyId, new HashMap<String, String>(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                FamilyGroupApi.joinGroup("2", smallGroupId, new HashMap<String, String>(), new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        joined.set(data);
                    }
                });
            }
        });
        FamilyTestSupport.waitFor(() -> joined.get() != null);
        // Back to the small group's leader, the account the tests act as unless they sign in
        // again.
        FamilyTestSupport.signIn(app, me);
        // The name is set on the server's record after the joins; the detail test reads it back.
        FamilyEndpoints.INSTANCE.group(smallGroupId).name = "开黑小队";
        // The null callback leaves the IM login's result unawaited.
        V2TIMManager.getInstance().login(me.accid, "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theDetailsShowTheGroupAndOpenItsMembers() throws Exception {
        // "2" is the same type that setUp passed to joinGroup for the small group.
        ChatLauncher.openGroupChat(app, smallGroupId, "开黑小队", "2");
        Activity chat = Robolectric.buildActivity(WoWoActFamilySmallGroupChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Thread.sleep(600); // past ClickGuard's window
        chat.findViewById(R.id.n1).performClick();
        // The detail activity is not launched, so the test reads the chat activity's next started
        // intent and compares its class name.
        Intent detailIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(WoWoActSmallGroupDetail.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(WoWoActSmallGroupDetail.class, detailIntent).setup().get();
        TextView name = detail.findViewById(R.id.small_group_name);
        // The name is filled once the page's data arrives, so the test waits for it before reading
        // the family field.
        FamilyTestSupport.waitFor(() -> "开黑小队".equals(name.getText().toString()));
        assertEquals("星光家族", ((TextView) detail.findViewById(R.id.small_group_family)).getText().toString());

        detail.findViewById(R.id.small_group_member_count).performClick();
        Intent membersIntent = shadowOf(detail).getNextStartedActivity();
        // The member count view must start WoWoActGroupMember.
        assertEquals(WoWoActGroupMember.class.getName(), membersIntent.getComponent().getClassName());
        Activity members = Robolectric.buildActivity(WoWoActGroupMember.class, membersIntent).setup().get();
        // the list leaves out oneself
        FamilyTestSupport.waitFor(() -> shows(members.findViewById(R.id.a2p), "小丽"));
        // Asserted only after the wait found the other member, so the list has loaded when the
        // leader's own name is missing from it.
        assertEquals(false, shows(members.findViewById(R.id.a2p), "小美"));
    }

    @Test
    public void aMemberFindsTheGroupsLeaderInTheMemberSearch() throws Exception {
        // Signed in as the second member, so the small group's leader is among the others the list
        // shows.
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000073", "小丽"));
        // Starts the member list directly for the small group, with type "2" and an empty last
        // argument.
        WoWoActGroupMember.start(app, smallGroupId, "2", "");
        Activity members = Robolectric.buildActivity(WoWoActGroupMember.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FamilyTestSupport.waitFor(() -> shows(members.findViewById(R.id.a2p), "小美"));

        EditText search = members.findViewById(R.id.gn);
        search.setText("小");
        // Only an ACTION_UP of Enter is sent to the field, and that is what starts the search
        // here.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // the search's answer lists every member named so, oneself too, and the leader
        FamilyTestSupport.waitFor(() -> shows(members.findViewById(R.id.a2p), "小丽"));
        assertEquals(true, shows(members.findViewById(R.id.a2p), "小美"));
    }

    @Test
    public void theMemberSearchKeepsToThePickersSexFilter() throws Exception {
        Accounts.Account lili = FamilyTestSupport.account("13800000073", "小丽");
        // The signed-in member gets sex "0" and the leader gets sex "1" in their account fields
        // before the sign-in.
        lili.fields.put("sex", "0");
        FamilyTestSupport.account("13800000072", "小美").fields.put("sex", "1");
        FamilyTestSupport.signIn(app, lili);
        WoWoActGroupMember.start(app, smallGroupId, "2", "");
        Activity members = Robolectric.buildActivity(WoWoActGroupMember.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for the first load, so the filter click below acts on a filled list.
        FamilyTestSupport.waitFor(() -> shows(members.findViewById(R.id.a2p), "小美"));
        members.findViewById(R.id.ro).performClick(); // the sex "1" filter

        EditText search = members.findViewById(R.id.gn);
        // Searches for the signed-in member's own name, whose sex "0" falls outside the chosen "1"
        // filter.
        search.setText("小丽");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        View noResult = members.findViewById(R.id.ak1);
        // Either outcome ends the wait, so a search that lists the name fails the assert below at
        // once instead of running the wait out.
        FamilyTestSupport.waitFor(() -> noResult.getVisibility() == View.VISIBLE || shows(members.findViewById(R.id.a2p), "小丽"));
        assertEquals(View.VISIBLE, noResult.getVisibility());
    }

    /** Whether a text view under this view shows the text. */
    private static boolean shows(View view, String text) {
        // Depth-first: only exact equality of the whole text counts, so a row showing the name
        // with more text does not match; children are tried in order, and the first hit ends the
        // walk.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
