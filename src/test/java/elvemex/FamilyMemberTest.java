/*
 * Opens the family member list activity the way the detail screen does and reads its rows. setUp
 * has the member join while signed in, then signs the leader back in, so each test views a
 * two-member family as the leader. open builds the activity from the intent that
 * WoWoActFamilyMember.start recorded, waits until the adapter has items, then measures and lays
 * out the RecyclerView. That layout pass is what lets row read the view holders. row joins a row's
 * name text and role text with a single space.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActFamilyMember;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * The member list that the family detail screen opens (FamilyMemberActivity.start): every member
 * with the role name and small group that FamilyGroupApi gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyMemberTest {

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
        // Joining acts for the signed-in account, so the member must be signed in while joinGroup
        // runs.
        FamilyTestSupport.signIn(app, member);
        final AtomicReference<Boolean> joined = new AtomicReference<>();
        FamilyGroupApi.joinGroup("1", familyId, new HashMap<String, String>(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                joined.set(data);
            }
        });
        FamilyTestSupport.waitFor(() -> joined.get() != null);
        // Signing the leader back in means both tests view the list as the leader.
        FamilyTestSupport.signIn(app, leader);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void listsTheFamilysMembersWithTheirRoles() throws Exception {
        Activity list = open(familyId, "1");

        assertEquals("家族成员", ((TextView) list.findViewById(R.id.family_member_title)).getText().toString());
        // The founder is expected in row 0 and the member who joined in row 1.
        assertEquals("阿强 家族长", row(list, 0));
        assertEquals("小美 成员", row(list, 1));
        // With members listed, the empty placeholder must stay hidden.
        assertEquals(View.GONE, list.findViewById(R.id.family_member_empty).getVisibility());
    }

    @Test
    public void aSmallGroupListsItsLeaderAsSuch() throws Exception {
        final AtomicReference<Boolean> created = new AtomicReference<>();
        // The member, not the leader, founds the small group, which is why the member appears as
        // its leader below.
        FamilyGroupApi.createSmallGroup(member.accid, familyId, new StatusCallback<Boolean>() {
            @Override
            public void onResult(Boolean result, String code) {
                created.set(result);
            }
        });
        FamilyTestSupport.waitFor(() -> created.get() != null);
        // This assumes the server numbers groups in sequence, so a family with id 5 makes the
        // small group 6. parseInt throws if the family id is not numeric.
        String smallGroupId = String.valueOf(Integer.parseInt(familyId) + 1);

        // Type "2" opens the list for a small group, which changes the title and the role names.
        Activity list = open(smallGroupId, "2");

        assertEquals("小组成员", ((TextView) list.findViewById(R.id.family_member_title)).getText().toString());
        assertEquals("小美 小组长", row(list, 0));
    }

    /** Opens the list the way the family detail screen does, and waits for its first page. */
    private Activity open(String groupId, String groupType) throws Exception {
        WoWoActFamilyMember.start(app, groupId, groupType);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final Activity list = Robolectric.buildActivity(WoWoActFamilyMember.class, intent).setup().get();
        final RecyclerView recycler = list.findViewById(R.id.family_member_list);
        // The adapter only has items once the first page has arrived. Rows are bound only by the
        // measure and layout below.
        FamilyTestSupport.waitFor(() -> recycler.getAdapter().getItemCount() > 0);
        // EXACTLY specs give the RecyclerView a screen-sized viewport, so both rows are laid out
        // and have view holders.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.family_member_list);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out,
        // which would make this line throw. The layout pass in open prevents that.
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.family_member_name)).getText() + " "
                + ((TextView) item.findViewById(R.id.family_member_role)).getText();
    }
}
