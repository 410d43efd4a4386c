package elvemex;

import com.xyz.wowokaihei.R;

/**
 * The family's group chat (group type "1"): the group chat screen with its gift panel and
 * airdrops.
 */
public class GroupFamilyChatActivity extends GroupChatActivity {

    @Override
    protected boolean isGiftEnabled() {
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

    /** Closes the family's room drawer; this chat's layout holds none, so nothing is open. */
    public void closeDrawer() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_chat;
    }
}
