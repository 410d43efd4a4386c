/*
 * Checks the family chat's room drawer. familyRoom creates a family and signs its leader in to the
 * app and to V2TIMManager. It then creates a room for the family through LiveRoomApi.createRoom
 * and returns both ids. openDrawer launches the chat, opens the drawer at the end edge without
 * animation, and waits until withText finds the room name inside it. The seat test puts the
 * signed-in leader on a seat with RoomApi.applyMike before the drawer opens, so the room's row
 * loads with that user already seated.
 */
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
        String[] familyAndRoom = familyRoom("13800000081", "星光家族", "星光小屋");

        View drawer = openDrawer(familyAndRoom[0], "星光家族", "星光小屋");
        assertNotNull(withText(drawer, "星光小屋"));
    }

    @Test
    public void aRoomsRowShowsTheUsersOnItsSeats() throws Exception {
        String[] familyAndRoom = familyRoom("13800000082", "银河家族", "银河小屋");
        final Boolean[] up = {null};
        // The leader, still signed in from familyRoom, takes a seat in the new room before the
        // drawer loads.
        RoomApi.applyMike(familyAndRoom[1], null, null, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                up[0] = data;
            }
        });
        FamilyTestSupport.waitFor(() -> up[0] != null);

        View drawer = openDrawer(familyAndRoom[0], "银河家族", "银河小屋");
        // With one user seated, u6 must show and u7 must stay hidden. These are the only two views
        // of the row that the test checks.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.u6).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.u7).getVisibility());
    }

    /** A family's leader, signed in, creates a room for it; gives the family's and the room's ids. */
    private String[] familyRoom(String phone, String family, String room) throws Exception {
        Accounts.Account leader = FamilyTestSupport.account(phone, "阿强");
        String familyId = FamilyEndpoints.INSTANCE.createFamily(leader.accid, family);
        FamilyTestSupport.signIn(app, leader);
        V2TIMManager.getInstance().login(leader.accid, "sig", null);
        final String[] created = {null};
        // familyId ties the room to the family, which is what makes the drawer list it; the other
        // arguments are passed as given.
        LiveRoomApi.createRoom("2", "1", familyId, room, "", "", new LiveRoomApi.RoomCreateCallback() {
            @Override
            public void onSuccess(String roomId) {
                created[0] = roomId;
            }

            @Override
            public void onError(String msg) {
                // A failed creation raises an AssertionError that carries the server's message.
                throw new AssertionError(msg);
            }
        });
        FamilyTestSupport.waitFor(() -> created[0] != null);
        return new String[] {familyId, created[0]};
    }

    /** The family chat's room drawer, opened, once it lists the room. */
    private View openDrawer(String familyId, String family, String room) throws Exception {
        ChatLauncher.openGroupChat(app, familyId, family, "1");
        Activity chat = Robolectric.buildActivity(WoWoActGroupFamilyChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((DrawerLayout) chat.findViewById(R.id.family_chat_drawer_layout)).openDrawer(GravityCompat.END, false);
        View drawer = chat.findViewById(R.id.family_chat_room_drawer);
        // The rooms load after the drawer opens, so the test waits for the room's name instead of
        // asserting at once.
        FamilyTestSupport.waitFor(() -> withText(drawer, room) != null);
        return drawer;
    }

    private static View withText(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled or non-String text
        // still matches.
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
