/*
 * Extends the chat page with a ChatManager tied to the current chat and with bars under the title
 * bar that are built on first use. setChatInfo swaps the manager only when the chat's id changes,
 * releases the old manager first, and loads the latest messages after the page is shown. The
 * remaining methods reach the message list's adapter, which may be null, to refresh rows or to
 * open a message's menu.
 */
package com.sollavo.busniess.im.layout.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import com.sollavo.busniess.family.view.FamilyLeaveVerifyHintView;
import com.sollavo.busniess.family.view.WoWoFamilyPKEntranceView;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.busniess.im.view.WoWoCpIntimacyView;
import com.sollavo.busniess.im.view.WoWoUpgradeCpView;

import elvemex.ChatInfo;
import elvemex.ChatManager;
import elvemex.MessageInfo;
import elvemex.GroupChatInfo;
import elvemex.MessageListAdapter;
import elvemex.ToastUtils;

/**
 * The chat page's layout as the chat screens place it (ChatActivity, GroupChatActivity): the
 * page of ChatPageLayout over a ChatManager for the chat that is set, with the bars that those
 * screens show above the messages (CP intimacy and upgrade, the family PK entrance and the
 * leave-request hint), each made when first asked for.
 */
public class CustomChatLayout extends ChatPageLayout {
    private ChatManager chatManager;
    private WoWoCpIntimacyView cpIntimacyView;
    private WoWoUpgradeCpView upgradeCpView;
    private WoWoFamilyPKEntranceView familyPKEntranceView;
    private FamilyLeaveVerifyHintView familyLeaveVerifyHintView;

    public CustomChatLayout(Context context) {
        super(context);
    }

    public CustomChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ChatManager getChatManager() {
        return chatManager;
    }

    /** A new chat gets its own manager before the page opens on it, and its latest messages. */
    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        // A chat is fresh when it is non-null and either nothing was set before or its id differs.
        // Moving from chat "a" to "b" is fresh; setting "a" again is not, and it keeps its
        // manager. The new chat's id must not be null.
        boolean fresh = chatInfo != null && (chatManager == null || getChatInfo() == null
                || !chatInfo.getId().equals(getChatInfo().getId()));
        if (fresh) {
            // The old manager is released before it is replaced, and the page's onDestroy runs
            // along with it.
            release();
            chatManager = new ChatManager(chatInfo, chatInfo instanceof GroupChatInfo);
        }
        // The manager already exists when the base runs onShow, so getChatManager returns the new
        // chat's manager there.
        super.setChatInfo(chatInfo);
        // Setting the same chat again redoes the title, the input bar and onShow but loads
        // nothing.
        if (fresh) {
            loadLatest();
        }
    }

    /** Loads the chat's latest messages into the list, once the chat is set. */
    public void initLayout() {
        // Before any non-null chat has been set there is no manager, and this does nothing.
        if (chatManager != null) {
            loadLatest();
        }
    }

    private void loadLatest() {
        sendMessageWithCallback(null, null, null);
    }

    /** Redraws the rows from the messages they show. */
    public void refreshMessages() {
        MessageListAdapter adapter = getMessageLayout().getAdapter();
        // getMessageLayout().getAdapter() is null unless a MessageListAdapter is set, and then
        // both of these methods do nothing.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public void notifyDataChanged() {
        MessageListAdapter adapter = getMessageLayout().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void release() {
        // Without a manager, only onDestroy runs.
        if (chatManager != null) {
            chatManager.release();
        }
        onDestroy();
    }

    /** Lets the screen's own background show through the page (a chat opened over a room). */
    /** The chat guide of a first visit: where gifts and pictures are sent from. */
    public void showGuide() {
        ToastUtils.show(R.string.chat_guide);
    }

    public void setTransparentStyle() {
        setBackgroundColor(Color.TRANSPARENT);
        getMessageLayout().setBackgroundColor(Color.TRANSPARENT);
    }

    /** The long-press menu of a message shown in the list, anchored on its row. */
    public void showMessageMenu(MessageInfo message, boolean isFamily) {
        CustomMessageLayout list = getMessageLayout();
        MessageListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Matches by identity, so the exact instance shown in the list must be passed. An
            // equal copy finds nothing.
            if (adapter.getMessage(i) == message) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // A message scrolled off screen has no holder, and then no menu is shown.
                if (holder != null) {
                    // row 0 is the adapter's hint row: the menu takes the message's index
                    list.showItemMenu(i - 1, message, holder.itemView, 0, isFamily);
                }
                return;
            }
        }
    }

    public WoWoCpIntimacyView getCpIntimacyView() {
        if (cpIntimacyView == null) {
            // Each bar is made and inserted only on the first call. Later calls return the same
            // view.
            cpIntimacyView = addBar(new WoWoCpIntimacyView(getContext()));
        }
        return cpIntimacyView;
    }

    public WoWoUpgradeCpView getUpgradeCpView() {
        if (upgradeCpView == null) {
            upgradeCpView = addBar(new WoWoUpgradeCpView(getContext()));
        }
        return upgradeCpView;
    }

    public WoWoFamilyPKEntranceView getFamilyPKEntranceView() {
        if (familyPKEntranceView == null) {
            familyPKEntranceView = addBar(new WoWoFamilyPKEntranceView(getContext()));
        }
        return familyPKEntranceView;
    }

    public FamilyLeaveVerifyHintView getFamilyLeaveVerifyHintView() {
        if (familyLeaveVerifyHintView == null) {
            familyLeaveVerifyHintView = addBar(new FamilyLeaveVerifyHintView(getContext()));
        }
        return familyLeaveVerifyHintView;
    }

    /** A bar goes under the title bar, hidden until the screen shows it. */
    private <V extends View> V addBar(V bar) {
        bar.setVisibility(GONE);
        // Each new bar goes directly under the title bar, so bars made later sit above those made
        // earlier. If the title bar isn't a direct child, indexOfChild gives -1 and the bar goes
        // to index 0.
        int index = indexOfChild(getTitleBar()) + 1;
        // LayoutParams here is LinearLayout's, inherited through ChatBaseLayout.
        addView(bar, Math.max(index, 0), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }
}
