/*
 * Drives the family notice and cover editors under Robolectric against a local test server,
 * opening each editor with group info fetched the same way the settings screen fetches it. Each
 * test starts the server and the app, creates a family whose leader is signed in, and then works
 * the editor's views. Results are read straight from the server's in-memory group
 * (FamilyEndpoints.INSTANCE) rather than from the UI. Saves that go over the network are awaited
 * with waitFor on the activity finishing. Refusals are checked through the latest toast and an
 * unchanged stored group.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.garvavan.WoWoActFamilyCoverEdit;
import com.garvavan.WoWoActFamilyNoticeEdit;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicReference;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * Editing a family's notice, name and cover, opened the way the family settings screen opens
 * the editors: with the group that it loaded under "key_group_info".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyEditTest {

    /**
     * Shared by every test; setUp assigns it before a test runs.
     */
    private Application app;
    private Accounts.Account leader;
    private String familyId;

    /**
     * The order matters: the server must be up before the app starts and the account is created.
     * The family must exist before sign-in so that the leader owns it when the editors load it.
     */
    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        leader = FamilyTestSupport.account("13800000001", "阿强");
        familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "星光家族");
        FamilyTestSupport.signIn(app, leader);
    }

    /**
     * Stops the server so the next test's setUp can start a fresh one.
     */
    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theLeaderSavesANewNotice() throws Exception {
        Activity editor = open(WoWoActFamilyNoticeEdit.class);
        ((EditText) editor.findViewById(R.id.family_notice_input)).setText("周五晚八点开黑");
        editor.findViewById(R.id.family_notice_save).performClick();

        // The save is answered by the server off the main thread, so the test polls until the
        // editor finishes rather than asserting straight after the click.
        FamilyTestSupport.waitFor(editor::isFinishing);
        assertEquals("周五晚八点开黑", FamilyEndpoints.INSTANCE.group(familyId).notice);
    }

    @Test
    public void anEmptyNoticeIsRefused() throws Exception {
        // Seeds the stored notice directly so the test can show that a refused save leaves it as
        // it was.
        FamilyEndpoints.INSTANCE.group(familyId).notice = "旧公告";
        Activity editor = open(WoWoActFamilyNoticeEdit.class);
        ((EditText) editor.findViewById(R.id.family_notice_input)).setText("   ");
        editor.findViewById(R.id.family_notice_save).performClick();

        // Checked with no wait: blank input is refused before any request is made, so the toast is
        // already shown.
        assertEquals("公告不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("旧公告", FamilyEndpoints.INSTANCE.group(familyId).notice);
    }

    @Test
    public void theLeaderRenamesTheFamilyAndPicksACover() throws Exception {
        Activity editor = open(WoWoActFamilyCoverEdit.class);
        ((EditText) editor.findViewById(R.id.family_name_input)).setText("银河家族");
        editor.findViewById(R.id.family_cover_image).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Gives the shadow content resolver two bytes behind the picked uri, so the editor has
        // image data to read and upload.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2}));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Passes once there is no dialog or the latest one has closed, so the save is not tapped
        // while the picked image is still being handled.
        FamilyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(R.id.family_cover_save).performClick();

        FamilyTestSupport.waitFor(editor::isFinishing);
        assertEquals("银河家族", FamilyEndpoints.INSTANCE.group(familyId).name);
        // The picked image is uploaded, and the group takes its url, which others can load.
        assertTrue(FamilyEndpoints.INSTANCE.group(familyId).cover.startsWith("https://wowo-1250000000.cos."));
    }

    @Test
    public void aMemberWhoIsNoLeaderCannotSaveAndIsToldWhy() throws Exception {
        // The editor is opened while the leader is signed in, so it holds the leader's group info.
        // The member signs in only afterwards, and the server is what refuses the save.
        Activity editor = open(WoWoActFamilyNoticeEdit.class);
        Accounts.Account member = FamilyTestSupport.account("13800000002", "小美");
        FamilyTestSupport.signIn(app, member);
        ((EditText) editor.findViewById(R.id.family_notice_input)).setText("我来改公告");
        editor.findViewById(R.id.family_notice_save).performClick();

        // This refusal comes back from the server, so the toast is polled for instead of read at
        // once.
        FamilyTestSupport.waitFor(() -> "没有修改权限".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The family was created with no notice, so an empty notice shows that nothing was saved.
        assertTrue(FamilyEndpoints.INSTANCE.group(familyId).notice.isEmpty());
    }

    /** Loads the group as the settings screen does and opens the editor with it. */
    private Activity open(Class<? extends Activity> editor) throws Exception {
        // The callback may arrive on another thread, so the result goes through an AtomicReference
        // and the test polls for it.
        final AtomicReference<GroupInfo> info = new AtomicReference<>();
        FamilyGroupApi.getGroupBaseInfo("1", familyId, new ResultCallback2<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                info.set(data);
            }
        });
        FamilyTestSupport.waitFor(() -> info.get() != null);
        Intent intent = new Intent(app, editor).putExtra("key_group_info", info.get());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }
}
