/*
 * Opens the chat of a family that already owns one room and checks two things the chat shows. The
 * @Before method does all the setup in a fixed order. It starts the server and the app and sets
 * the privacy flag. It then creates the family and signs the leader in to the app and to
 * V2TIMManager. Next it creates the room through LiveRoomApi.createRoom, and finally it builds the
 * chat activity from the intent that ChatLauncher recorded. The PK test waits for a log line from
 * the entrance view, and the drawer test waits for the create button and then reads the dialog it
 * opens.
 */
package elvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.busniess.family.view.WoWoFamilyPKEntranceView;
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
import org.robolectric.shadows.ShadowLog;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * The family chat of a family with a room: its PK entrance shows, and its room drawer's create
 * button tells the leader how many more rooms the family may have.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyRoomEntryTest {

    private Application app;
    private Activity chat;

    @Before
    public void openFamilyChat() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        PrivacyPolicyStore.setPrivacyPolicyAccepted(app, true);
        Accounts.Account leader = FamilyTestSupport.account("13800000091", "阿亮");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "晨光家族");
        FamilyTestSupport.signIn(app, leader);
        V2TIMManager.getInstance().login(leader.accid, "sig", null);
        final String[] created = {null};
        LiveRoomApi.createRoom("2", "1", familyId, "晨光小屋", "", "", new LiveRoomApi.RoomCreateCallback() {
            @Override
            public void onSuccess(String roomId) {
                created[0] = roomId;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        // The chat is built only after the room exists, so both the entrance and the drawer see a
        // family that has one room.
        FamilyTestSupport.waitFor(() -> created[0] != null);
        ChatLauncher.openGroupChat(app, familyId, "晨光家族", "1");
        chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void thePkEntranceShowsForAFamilyWithARoom() throws Exception {
        // The entrance logs its show (100000409) once the server's answer shows it.
        FamilyTestSupport.waitFor(() -> ShadowLog.getLogsForTag("ActivityLogger2").stream()
                .anyMatch(log -> log.msg.equals("show 100000409 ")));
        // entrance finds the view by its type anywhere under the decor view.
        assertEquals(View.VISIBLE, entrance(chat.getWindow().getDecorView()).getVisibility());
    }

    @Test
    public void theDrawersCreateButtonTellsTheRoomsLeft() throws Exception {
        View drawer = chat.findViewById(R.id.family_chat_room_drawer);
        ((DrawerLayout) chat.findViewById(R.id.family_chat_drawer_layout)).openDrawer(GravityCompat.END, false);
        View create = drawer.findViewById(R.id.w9);
        FamilyTestSupport.waitFor(() -> create.getVisibility() == View.VISIBLE);

        create.performClick();

        FamilyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One room already exists and the text says two more may be created, which implies a limit
        // of three rooms in all.
        assertEquals("剩余还可创建2个房间", ((TextView) dialog.findViewById(R.id.afb)).getText().toString());
    }

    private static View entrance(View view) {
        if (view instanceof WoWoFamilyPKEntranceView) {
            return view;
        }
        // The instanceof ViewGroup check sits in the loop condition, so a leaf view runs no
        // iterations and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = entrance(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
