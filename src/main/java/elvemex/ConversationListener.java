/*
 * ConversationManager calls these after each load: the single chats, then the group chats, or only
 * onReset if the load fails; onSeatUpdated follows a pin change.
 */
package elvemex;

import java.util.List;

/**
 * Hears the message list of {@link ConversationManager}: a loaded list of the single chats (the
 * rows; the second list, the chats whose statuses are asked for, holds them too), one conversation
 * that changed, a reload that ended without a list, and the group conversations that changed.
 */
public interface ConversationListener {

    void onSeatsChanged(List<Conversation> conversations, List<Conversation> singleConversations);

    void onSeatUpdated(Conversation conversation);

    void onReset();

    void onSeatsUpdated(List<Conversation> groupConversations);
}
