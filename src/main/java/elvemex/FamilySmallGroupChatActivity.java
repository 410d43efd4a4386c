/*
 * Opens the group chat screen with the gift and airdrop entries turned on, through the
 * GroupChatActivity hooks overridden here, and uses the shared group chat layout.
 */
package elvemex;

import com.xyz.wowokaihei.R;

/**
 * A family small group's chat (group type "2"): the group chat screen, whose input offers gifts
 * and airdrops in small groups too.
 */
public class FamilySmallGroupChatActivity extends GroupChatActivity {

    @Override
    protected boolean isGiftEnabled() {
        return true;
    }

    @Override
    protected boolean isAirdropsEnabled() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_chat;
    }
}
