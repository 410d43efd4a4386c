/*
 * Exercises FamilyGroupApi's requests for a family's details, for joining and leaving, and for
 * quit requests. setUp creates the family with the leader as founder but signs no one in. Each
 * test therefore signs in whichever account acts next before calling the API, and the signed-in
 * account decides how the server answers. Every call reports through a callback that fills an
 * AtomicReference, and FamilyTestSupport.waitFor polls until it is set, so the calls run strictly
 * one after another. Results are checked both in the callback data and directly on the server's
 * group record.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * The family requests that the family screens rest on, against the stand-in server: a family's
 * details, joining and leaving, and a leave request that the leader agrees to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyGroupApiTest {

    private Application app;
    private Accounts.Account leader;
    private Accounts.Account member;
    private String familyId;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        leader = FamilyTestSupport.account("13800000001", "阿强");
        member = FamilyTestSupport.account("13800000002", "小美");
        familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "星光家族");
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void detailOfAFamilyNamesItsMembersByRole() throws Exception {
        FamilyTestSupport.signIn(app, member);
        // The member joins first so that the detail below counts two members.
        assertTrue(join(familyId) == null);

        // Switching back to the leader makes the detail's member role that of the founder.
        FamilyTestSupport.signIn(app, leader);
        final AtomicReference<FamilyGroupDetail> detail = new AtomicReference<>();
        FamilyGroupApi.getFamilyDetail(familyId, new FamilyGroupApi.FamilyGroupCallback() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(FamilyGroupDetail info) {
                detail.set(info);
            }
        });
        FamilyTestSupport.waitFor(() -> detail.get() != null);

        assertEquals("星光家族", detail.get().getFamilyGroupInfo().getGroupName());
        // Role 1 is the founder's role, the same number FamilyApiTest sees for a founder's family
        // place.
        assertEquals(1, detail.get().getMemberRole());
        assertEquals(2, detail.get().getFamilyMemberNum());
        List<FamilyMember> members = detail.get().getFamilyMemberList();
        // The founder is expected first in the list, followed by the member who joined. Each entry
        // carries its role as a text name as well.
        assertEquals("阿强", members.get(0).getNickName());
        assertEquals("家族长", members.get(0).getRoleName());
        assertEquals("成员", members.get(1).getRoleName());
    }

    @Test
    public void anUnknownFamilyFailsWithTheServersMessage() throws Exception {
        final AtomicReference<String> failure = new AtomicReference<>();
        // The test never creates this id, so only onFailure should fire, carrying the server's
        // message.
        FamilyGroupApi.getFamilyDetail("999", new FamilyGroupApi.FamilyGroupCallback() {
            @Override
            public void onFailure(String msg) {
                failure.set(msg);
            }

            @Override
            public void onSuccess(FamilyGroupDetail info) {
            }
        });
        FamilyTestSupport.waitFor(() -> failure.get() != null);
        assertEquals("当前家族不存在", failure.get());
    }

    @Test
    public void leavingAFamilyAnnouncesItAndJoiningTwiceIsRefused() throws Exception {
        FamilyTestSupport.signIn(app, member);
        assertNull(join(familyId));
        // A second join by the same member is refused, and join returns the server's message
        // instead of null.
        assertEquals("你已在该群组中", join(familyId));

        // The observer collects every event EventBus posts while leaveGroup runs.
        final List<ValueHolder> events = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                events.add((ValueHolder) arg);
            }
        };
        EventBus.getInstance().addObserver(observer);
        final AtomicReference<Boolean> left = new AtomicReference<>();
        FamilyGroupApi.leaveGroup("1", familyId, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                left.set(data);
            }
        });
        FamilyTestSupport.waitFor(() -> left.get() != null);
        // The observer is removed before the assertions so that later posts cannot add to events.
        EventBus.getInstance().deleteObserver(observer);

        assertTrue(left.get());
        // The first event posted after leaving must have status 43 and carry the family id as its
        // payload.
        assertEquals(43, events.get(0).getStatus());
        assertEquals(familyId, events.get(0).getPayload());
        // roleOf gives null for an account that is no longer in the family.
        assertFalse(FamilyEndpoints.INSTANCE.group(familyId).roleOf(member.accid) != null);
    }

    @Test
    public void theLeaderAgreesToALeaveRequestAndTheMemberIsGone() throws Exception {
        FamilyTestSupport.signIn(app, member);
        assertNull(join(familyId));
        final AtomicReference<Boolean> applied = new AtomicReference<>();
        // Here the member asks to quit through applyQuit. Removal is checked only after the leader
        // agrees below.
        FamilyGroupApi.applyQuit("1", familyId, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                applied.set(data);
            }
        });
        FamilyTestSupport.waitFor(() -> applied.get() != null);

        FamilyTestSupport.signIn(app, leader);
        final AtomicReference<List<FamilyMember>> requests = new AtomicReference<>();
        // As the leader, the test reads the family's first page of requests using an empty cursor.
        // The member's quit request must be its only entry.
        FamilyGroupApi.getUserInfoList(familyId, "", new ResultCallback3<List<FamilyMember>>() {
            @Override
            public void onResult(int code, String msg) {
            }

            @Override
            public void onResult(List<FamilyMember> data, String subTip) {
                requests.set(data);
            }
        });
        FamilyTestSupport.waitFor(() -> requests.get() != null);
        assertEquals(1, requests.get().size());
        assertEquals("小美", requests.get().get(0).getNickName());
        // The request's item id is what addGroupItem needs in order to agree to that request.
        assertNotNull(requests.get().get(0).getItemId());

        final AtomicReference<Boolean> agreed = new AtomicReference<>();
        // Agreeing to the quit request is what removes the member, after which roleOf gives null.
        FamilyGroupApi.addGroupItem(familyId, "1", requests.get().get(0).getItemId(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                agreed.set(data);
            }
        });
        FamilyTestSupport.waitFor(() -> agreed.get() != null);
        assertTrue(agreed.get());
        assertNull(FamilyEndpoints.INSTANCE.group(familyId).roleOf(member.accid));
    }

    /** Joins as the signed-in user: null when it worked, else the server's message. */
    private String join(String groupId) throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        // An empty map joins with no invite details. FamilyMemberCardTest passes inviteAccid and
        // source in this same map.
        FamilyGroupApi.joinGroup("1", groupId, new HashMap<String, String>(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Success is stored as an empty string so that null can still mean "no answer yet"
                // for waitFor. The return statement turns the empty string back into null.
                answer.set("");
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(msg);
            }
        });
        FamilyTestSupport.waitFor(() -> answer.get() != null);
        return answer.get().isEmpty() ? null : answer.get();
    }
}
