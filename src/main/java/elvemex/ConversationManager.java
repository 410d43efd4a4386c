/*
 * Keeps the IM service's conversations in memory, split into group and one-to-one lists, and
 * passes them to listeners. init registers an IM listener: its new-conversation and change events
 * each trigger a full reload, and its unread events set the total directly. reload fetches the
 * whole list, rebuilds both lists with pinned ones first, marks the manager loaded, notifies every
 * ConversationListener and then refreshes the unread total. Pins exist only in memory, in topIds,
 * and are reapplied on each reload; clear resets everything except topIds and the cached profiles.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's IM conversations for the message tab, and the total unread count for the
 * bottom bar's badge and the room's message button. The IM service hands the whole list at once,
 * so one load reads it all.
 */
public class ConversationManager {

    /**
     * Receives the total whenever it is set, whether by the IM event or by refreshTotalUnread.
     */
    public interface UnreadListener {
        void onUnreadChanged(long totalUnread);
    }

    private static final ConversationManager INSTANCE = new ConversationManager();

    /**
     * Copy-on-write lists let a listener remove itself or others while being notified, without a
     * ConcurrentModificationException.
     */
    private final List<UnreadListener> unreadListeners = new CopyOnWriteArrayList<>();
    /**
     * Refilled on each successful reload; the getters hand out copies.
     */
    private final List<Conversation> groupConversations = new ArrayList<>();
    private final List<Conversation> friendConversations = new ArrayList<>();
    /**
     * The single main listener, kept apart from addedListeners so that it is always notified
     * first.
     */
    private ConversationListener listener;
    private final List<ConversationListener> addedListeners = new CopyOnWriteArrayList<>();
    /**
     * Profiles keyed by accid; putUserInfo skips a null accid because ConcurrentHashMap rejects
     * null keys.
     */
    private final Map<String, UserInfo3> userInfos = new ConcurrentHashMap<>();
    /** The pinned conversations' ids, so that a pin outlives the next load. */
    private final Set<String> topIds = ConcurrentHashMap.newKeySet();
    /**
     * initialized keeps the IM listener from being registered twice; loaded becomes true after the
     * first successful reload and goes back to false only in clear.
     */
    private boolean initialized;
    private boolean loaded;
    private long totalUnread;

    /**
     * The changed conversations in these events are not used; each event fetches the whole list
     * again.
     */
    private final V2TIMConversationListener imListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            reload();
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            reload();
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            setTotalUnread(totalUnreadCount);
        }
    };

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts hearing the IM service's conversation changes; calling it again does nothing.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        V2TIMManager.getConversationManager().addConversationListener(imListener);
    }

    /** A list loaded before the listener came (the tab's first load) is handed to it at once. */
    public void setListener(ConversationListener listener) {
        this.listener = listener;
        // Before the first load, nothing is sent and the listener waits for reload; the
        // single-chat list goes in both arguments, as reload passes it.
        if (listener != null && loaded) {
            listener.onSeatsChanged(getFriendItems(), getFriendItems());
            listener.onSeatsUpdated(getGroupConversations());
        }
    }

    /** The tab's listener and those added (a room's conversation list). */
    private List<ConversationListener> listeners() {
        // A fresh copy is made for each round, so a listener added or removed during notification
        // does not change the current round.
        List<ConversationListener> all = new ArrayList<>(addedListeners);
        if (listener != null) {
            // Put at index 0 so that it hears every event before the added listeners.
            all.add(0, listener);
        }
        return all;
    }

    public void addListener(ConversationListener listener) {
        // Duplicates are ignored, so a listener registered twice is notified once.
        if (listener != null && !addedListeners.contains(listener)) {
            addedListeners.add(listener);
        }
    }

    public void removeListener(ConversationListener listener) {
        addedListeners.remove(listener);
    }

    /** True once the list has been read to its end. */
    public boolean isFinished() {
        // One load reads the whole list, so being loaded and being finished are the same state.
        return loaded;
    }

    public boolean isAllLoaded() {
        return loaded;
    }

    public void loadMore() {
        // There is nothing to page through, so loading more is a full reload.
        reload();
    }

    public List<Conversation> getGroupConversations() {
        return new ArrayList<>(groupConversations);
    }

    /** The one-to-one conversations of the last load. */
    public List<Conversation> getFriendItems() {
        return new ArrayList<>(friendConversations);
    }

    /** Keeps the profile of a user that a dispatch brought, for its chat's name and avatar. */
    public void putUserInfo(UserInfo3 info) {
        if (info != null && info.getAccid() != null) {
            userInfos.put(info.getAccid(), info);
        }
    }

    public UserInfo3 getUserInfo(String accid) {
        return userInfos.get(accid);
    }

    /** Deletes the conversation, with its history, and loads the lists again. */
    public void removeItem(Conversation conversation) {
        String id = imId(conversation);
        // On failure nothing happens: the listeners are not told, and the lists stay as they were.
        V2TIMManager.getConversationManager().deleteConversation(id, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                reload();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** The IM service's id of the conversation. */
    private static String imId(Conversation conversation) {
        // A group with id 1001 becomes group_1001 and a user abc becomes c2c_abc; the same id keys
        // topIds.
        return (conversation.isGroup() ? "group_" : "c2c_") + conversation.getId();
    }

    /** Pins the conversation to the top of its list, or unpins it. */
    public void setTop(Conversation conversation) {
        // The flag is flipped first and topIds follows the new value, so the next reload restores
        // the pin.
        conversation.setTop(!conversation.isTop());
        if (conversation.isTop()) {
            topIds.add(imId(conversation));
        } else {
            topIds.remove(imId(conversation));
        }
        List<Conversation> list = conversation.isGroup() ? groupConversations : friendConversations;
        // Only pinning moves the conversation, to index 0, and only if list.remove finds it; an
        // unpinned conversation keeps its place until the next reload sorts the list.
        if (conversation.isTop() && list.remove(conversation)) {
            list.add(0, conversation);
        }
        // Listeners receive only this conversation, not the reordered list.
        for (ConversationListener listener : listeners()) {
            listener.onSeatUpdated(conversation);
        }
    }

    private void reload() {
        V2TIMManager.getConversationManager().getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> list) {
                List<Conversation> singles = new ArrayList<>();
                List<Conversation> groups = new ArrayList<>();
                for (V2TIMConversation item : list) {
                    Conversation conversation = toConversation(item);
                    // Each load builds new Conversation objects, so the pin is read back from
                    // topIds.
                    conversation.setTop(topIds.contains(imId(conversation)));
                    (conversation.isGroup() ? groups : singles).add(conversation);
                }
                // pinned conversations first, each list otherwise in the service's order
                Collections.sort(singles, (a, b) -> Boolean.compare(b.isTop(), a.isTop()));
                // Collections.sort is stable, which keeps the service's order; for groups A, B, C
                // with only B pinned, the result is B, A, C.
                Collections.sort(groups, (a, b) -> Boolean.compare(b.isTop(), a.isTop()));
                // The fields are final, so the lists are cleared and refilled instead of being
                // replaced.
                groupConversations.clear();
                groupConversations.addAll(groups);
                friendConversations.clear();
                friendConversations.addAll(singles);
                // Set before notifying, so a listener that calls isFinished inside the callback
                // already sees true.
                loaded = true;
                for (ConversationListener listener : listeners()) {
                    // Listeners receive the local lists themselves, not copies, and the
                    // single-chat list twice.
                    listener.onSeatsChanged(singles, singles);
                    listener.onSeatsUpdated(groups);
                }
                // The unread total is requested separately after each successful load.
                refreshTotalUnread();
            }

            @Override
            public void onError(int code, String desc) {
                // The stored lists and the loaded flag are left unchanged; listeners only get
                // onReset.
                for (ConversationListener listener : listeners()) {
                    listener.onReset();
                }
            }
        });
    }

    private static Conversation toConversation(V2TIMConversation item) {
        Conversation conversation = new Conversation();
        // Any type other than group is treated as one-to-one and keyed by its user id.
        boolean group = item.getType() == V2TIMConversation.V2TIM_GROUP;
        conversation.setId(group ? item.getGroupID() : item.getUserID());
        conversation.setGroup(group);
        conversation.setTitle(item.getShowName());
        List<Object> icons = new ArrayList<>();
        // With no face URL, the icon list is empty instead of holding a null.
        if (item.getFaceUrl() != null) {
            icons.add(item.getFaceUrl());
        }
        conversation.setIconUrlList(icons);
        MessageInfo last = ImMessageConverter.convertSingle(item.getLastMessage(), true);
        // When the converted message has no content but carries a String as user data, that string
        // becomes the content, so the row has text to show.
        if (last != null && last.getContent() == null && last.getUserData() instanceof String) {
            last.setContent((String) last.getUserData());
        }
        conversation.setLastMessage(last);
        conversation.setUnRead(item.getUnreadCount());
        return conversation;
    }

    public void addUnreadListener(UnreadListener listener) {
        if (listener != null && !unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    public void removeUnreadListener(UnreadListener listener) {
        unreadListeners.remove(listener);
    }

    public long getTotalUnread() {
        return totalUnread;
    }

    /**
     * Asks the IM service for the total unread count and tells the unread listeners.
     */
    public void refreshTotalUnread() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                // A null count is taken as 0; errors are ignored and keep the previous total.
                setTotalUnread(count == null ? 0 : count);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void setTotalUnread(long count) {
        // Listeners are told even when the count has not changed.
        totalUnread = count;
        for (UnreadListener unreadListener : unreadListeners) {
            unreadListener.onUnreadChanged(count);
        }
    }

    /**
     * Stops hearing the IM service's conversation changes.
     */
    public void stop() {
        // Undoes only init; the lists, listeners and loaded state stay, so a later init carries on
        // with them.
        if (initialized) {
            V2TIMManager.getConversationManager().removeConversationListener(imListener);
            initialized = false;
        }
    }

    /**
     * Forgets the list and the listeners when the main screen closes.
     */
    public void clear() {
        // stop comes first so that IM events no longer start reloads once the listeners are gone.
        stop();
        listener = null;
        addedListeners.clear();
        unreadListeners.clear();
        groupConversations.clear();
        friendConversations.clear();
        loaded = false;
        totalUnread = 0;
    }
}
