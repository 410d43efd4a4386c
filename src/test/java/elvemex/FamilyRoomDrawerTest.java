package elvemex;

import static org.junit.Assert.assertEquals;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wowo.server.Accounts;
import wowo.server.FamilyEndpoints;

/**
 * The family chat's room drawer: opened at the chat's edge, it lists the rooms created for the
 * family, each row with the users on its seats.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyRoomDrawerTest {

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
    public void theDrawerListsTheFamilysRooms() throws Exception {
        Accounts.Account leader = FamilyTestSupport.account("13800000081", "阿强");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "星光家族");
        FamilyTestSupport.signIn(app, leader);
        V2TIMManager.getInstance().login(leader.accid, "sig", null);
        final String[] created = {null};
        LiveRoomApi.createRoom("2", "1", familyId, "星光小屋", "", "", new LiveRoomApi.RoomCreateCallback() {
            @Override
            public void onSuccess(String roomId) {
                created[0] = roomId;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        FamilyTestSupport.waitFor(() -> created[0] != null);

        ChatLauncher.openGroupChat(app, familyId, "星光家族", "1");
        Activity chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        DrawerLayout drawers = chat.findViewById(R.id.family_chat_drawer_layout);
        View drawer = chat.findViewById(R.id.family_chat_room_drawer);
        drawers.openDrawer(GravityCompat.END, false);
        FamilyTestSupport.waitFor(() -> withText(drawer, "星光小屋") != null);
        assertNotNull(withText(drawer, "星光小屋"));
    }

    @Test
    public void aRoomsRowShowsTheUsersOnItsSeats() throws Exception {
        Accounts.Account leader = FamilyTestSupport.account("13800000082", "阿强");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, "银河家族");
        FamilyTestSupport.signIn(app, leader);
        V2TIMManager.getInstance().login(leader.accid, "sig", null);
        final String[] created = {null};
        LiveRoomApi.createRoom("2", "1", familyId, "银河小屋", "", "", new LiveRoomApi.RoomCreateCallback() {
            @Override
            public void onSuccess(String roomId) {
                created[0] = roomId;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        FamilyTestSupport.waitFor(() -> created[0] != null);
        final Boolean[] up = {null};
        RoomApi.applyMike(created[0], null, null, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                up[0] = data;
            }
        });
        FamilyTestSupport.waitFor(() -> up[0] != null);

        ChatLauncher.openGroupChat(app, familyId, "银河家族", "1");
        Activity chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((DrawerLayout) chat.findViewById(R.id.family_chat_drawer_layout)).openDrawer(GravityCompat.END, false);
        View drawer = chat.findViewById(R.id.family_chat_room_drawer);
        FamilyTestSupport.waitFor(() -> withText(drawer, "银河小屋") != null);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.u6).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.u7).getVisibility());
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
