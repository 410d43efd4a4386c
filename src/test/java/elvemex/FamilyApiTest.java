/*
 * Checks two read paths through the app's API classes against the server that FamilyTestSupport
 * starts: paging the family square with a cursor, and looking up which family a user belongs to.
 * Each test seeds data directly through FamilyEndpoints.INSTANCE, then calls the API with a
 * callback that stores the answer in an AtomicReference. FamilyTestSupport.waitFor then polls
 * until that reference is filled. setUp must start the server before the app and sign the leader
 * in before any request, and tearDown stops the server after every test.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.family.bean.FamilyMemberInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * The family square's pages (FamilyGroupApi) and a user's family place (FamilyApi), which rooms
 * read, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyApiTest {

    private Application app;
    private Accounts.Account leader;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        leader = FamilyTestSupport.account("13800000001", "阿强");
        FamilyTestSupport.signIn(app, leader);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theSquareListsFamiliesPageByPageUntilAnEmptyPage() throws Exception {
        // Twenty-one families is one more than the first page holds, so the second page carries
        // exactly one. The 1000 + i suffix gives each founder a distinct account, from suffix 1000
        // for i = 0 to 1020 for i = 20.
        for (int i = 0; i < 21; i++) {
            FamilyEndpoints.INSTANCE.createFamily(FamilyTestSupport.account("1390000" + (1000 + i), "族长" + i).accid, "家族" + i);
        }
        List<GroupInfo> families = new ArrayList<>();
        // An empty cursor asks for the first page. The index checks rely on the server returning
        // families in creation order, so index 0 is the first family created.
        String cursor = page("", families);
        assertEquals(20, families.size());
        assertEquals("家族0", families.get(0).getGroupName());
        assertEquals("1", families.get(0).getGroupType());

        cursor = page(cursor, families);
        assertEquals(21, families.size());
        assertEquals("家族20", families.get(20).getGroupName());
        // A third request past the last family must add nothing to the list, which is how a caller
        // can tell that paging is done; the cursor it returns is ignored.
        page(cursor, families);
        assertEquals(21, families.size());
    }

    @Test
    public void aUsersFamilyPlaceIsFoundAndAnOutsiderHasNone() throws Exception {
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "星光家族");
        Accounts.Account outsider = FamilyTestSupport.account("13800000009", "路人");

        // The leader founded this family, so the lookup holds that single entry, with role 1 as
        // the founder's role.
        List<FamilyMemberInfo> place = familyPlace(leader.accid);
        assertEquals(1, place.size());
        assertEquals(familyId, place.get(0).getFamilyGroupId());
        assertEquals("星光家族", place.get(0).getFamilyName());
        assertEquals(1, place.get(0).getRole());

        // An account in no family must get an empty list rather than null, or isEmpty would throw.
        assertTrue(familyPlace(outsider.accid).isEmpty());
    }

    /** Adds one page of the square to the list and returns the next page's cursor. */
    private String page(String cursor, final List<GroupInfo> into) throws Exception {
        // Only the data callback sets next, so a failure callback leaves it null and the waitFor
        // condition stays false. The cursor stored here is what the next call to page passes back
        // in.
        final AtomicReference<String> next = new AtomicReference<>();
        FamilyGroupApi.getGroupPage(cursor, new ResultCallback3<List<GroupInfo>>() {
            @Override
            public void onResult(int code, String msg) {
            }

            @Override
            public void onResult(List<GroupInfo> data, String nextCursor) {
                into.addAll(data);
                next.set(nextCursor);
            }
        });
        FamilyTestSupport.waitFor(() -> next.get() != null);
        return next.get();
    }

    private List<FamilyMemberInfo> familyPlace(String accid) throws Exception {
        final AtomicReference<List<FamilyMemberInfo>> place = new AtomicReference<>();
        FamilyApi.getFamilyMembers(accid, new ResultCallback2<List<FamilyMemberInfo>>() {
            @Override
            public void onSuccess(List<FamilyMemberInfo> data) {
                place.set(data);
            }
        });
        FamilyTestSupport.waitFor(() -> place.get() != null);
        return place.get();
    }
}
