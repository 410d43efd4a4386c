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

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_chat;
    }
}
