/*
 * Adds a room drawer to the group chat screen. onCreate runs the parent's setup first and then
 * looks up the drawer and the room view, and each time the drawer finishes opening, the room view
 * is refreshed with the id of the chat's group. The other overrides switch gifts and airdrops on
 * and supply the layout that holds the drawer.
 */
package elvemex;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollavo.busniess.family.view.WoWoRoomDrawerView;
import com.xyz.wowokaihei.R;

/**
 * The family's group chat (group type "1"): the group chat screen with its gift panel and
 * airdrops, and the family's room drawer at its end edge, fed with the family's rooms as it opens.
 */
public class GroupFamilyChatActivity extends GroupChatActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = findViewById(R.id.family_chat_drawer_layout);
        final WoWoRoomDrawerView roomDrawer = findViewById(R.id.family_chat_room_drawer);
        // The room list is refreshed on every opening, not only the first, so it reflects the
        // rooms at that time.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                roomDrawer.updateRoomInfo(chatInfo.getId());
            }
        });
    }

    @Override
    protected boolean isGiftEnabled() {
        // Always true for the family chat.
        return true;
    }

    @Override
    protected boolean isAirdropsEnabled() {
        return true;
    }

    /**
     * A room of the family's room list (RoomListAdapter) was entered from this chat: the room
     * drawer that listed it closes.
     */
    public void onRoomJoined() {
        closeDrawer();
    }

    /** Closes the family's room drawer (its back button, or a room entered from it). */
    public void closeDrawer() {
        // The drawer sits at the end edge, so it is closed with GravityCompat.END.
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    protected int getLayoutRes() {
        // This layout must contain the drawer and room view that onCreate looks up by id.
        return R.layout.activity_group_family_chat;
    }
}
