/*
 * A single shared instance stores messages under its own lock; a null message is dropped before it
 * is stored or posted.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages sent into the group chat from outside its screen (a shared room, a card): each one
 * added is kept, in order, and announced on the EventBus (36) so that an open chat list shows it.
 */
public class GroupChatManager {

    private static final GroupChatManager INSTANCE = new GroupChatManager();

    private final List<MessageInfo> messages = new ArrayList<>();

    public static GroupChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so messages added from several threads are stored and posted in the same
     * order.
     */
    public synchronized void addMessage(MessageInfo message) {
        if (message == null) {
            return;
        }
        messages.add(message);
        EventBus.getInstance().post(36, message);
    }
}
