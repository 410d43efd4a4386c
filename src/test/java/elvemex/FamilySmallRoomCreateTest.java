/*
 * Drives the family chat end to end against the server started for this test. The test starts the
 * server and app, creates the family on the server for the leader, signs the leader in to the app
 * and to IM, then opens the chat from ChatLauncher's intent. It then works the room drawer and its
 * confirmation dialog. Every step waits through FamilyTestSupport.waitFor, which idles the main
 * looper so that server answers reach the views. The withText helper searches the drawer's view
 * tree for the new row by its text.
 */
package elvemex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/** The family chat's room drawer: the leader creates a small room, which the server names, and the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class FamilySmallRoomCreateTest {

    /**
     * Runs even when the test fails, so the next test finds no signed-in user, running server or
     * open windows left by this one.
     */
    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theLeaderCreatesASmallRoomThatTheDrawerThenLists() throws Exception {
        FamilyTestSupport.startServer();
        Application app = FamilyTestSupport.startApp();
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
        Accounts.Account leader = FamilyTestSupport.account("13800000095", "阿明");
        // The family is created on the server directly with the leader's accid, so it exists and
        // is the leader's before the app signs in.
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "月光家族");
        FamilyTestSupport.signIn(app, leader);
        // IM login uses the same accid as the app account, so the chat's IM calls act as the
        // leader.
        V2TIMManager.getInstance().login(leader.accid, "sig", null);
        ChatLauncher.openGroupChat(app, familyId, "月光家族", "1");
        // Under Robolectric, openGroupChat only records the started Intent; building the activity
        // from that Intent gives the chat exactly the extras ChatLauncher put in.
        Activity chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View drawer = chat.findViewById(R.id.family_chat_room_drawer);
        ((DrawerLayout) chat.findViewById(R.id.family_chat_drawer_layout)).openDrawer(GravityCompat.END, false);
        View create = drawer.findViewById(R.id.w9);
        // The create view only becomes visible as the main looper runs the chat's loading, so the
        // click waits for it.
        FamilyTestSupport.waitFor(() -> create.getVisibility() == View.VISIBLE);

        create.performClick();
        // ShadowDialog.getLatestDialog stays null until a dialog has been shown, which is what
        // this polls for.
        FamilyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The confirm view's id comes from the im.zego.lyricview R class, not the app's own R.
        ShadowDialog.getLatestDialog().findViewById(im.zego.lyricview.R.id.tv_confirm).performClick();

        View list = drawer.findViewById(R.id.a73);
        // The room row is expected to carry the family's name, given by the server; waiting covers
        // the request and the list's refresh.
        FamilyTestSupport.waitFor(() -> withText(list, "月光家族") != null);
        assertNotNull(withText(list, "月光家族"));
    }

    /**
     * Depth-first and pre-order: returns the view itself when it is a TextView whose text has
     * exactly these characters, otherwise the first match among its children in order, otherwise
     * null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a plain view runs no iterations and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
