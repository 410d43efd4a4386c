package elvemex;

import java.util.List;

/**
 * Hears the message list of {@link ConversationManager}: a loaded list (all single and group
 * conversations, and the single chats among them), one conversation that changed, a reload that
 * ended without a list, and the group conversations that changed.
 */
public interface ConversationListener {

    void onSeatsChanged(List<Conversation> conversations, List<Conversation> singleConversations);

    void onSeatUpdated(Conversation conversation);

    void onReset();

    void onSeatsUpdated(List<Conversation> groupConversations);
}
