package elvemex;

import java.util.List;

/**
 * Supplies the chat message list and takes a MessageListAdapter as its listener.
 */
public interface MessageProvider {

    List<ChatMessage> getMessages();

    void setAdapter(MessageListAdapter adapter);
}
