/*
 * Singleton that appends each non-null message to an in-memory list under its lock, then posts it.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages sent into the family group chat from outside its screen (a shared room, a card):
 * each one added is kept, in order, and announced on the EventBus (36) so that an open chat list
 * shows it.
 */
public class FamilyChatManager {

    private static final FamilyChatManager INSTANCE = new FamilyChatManager();

    private final List<MessageInfo> messages = new ArrayList<>();

    public static FamilyChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addMessage(MessageInfo message) {
        if (message == null) {
            return;
        }
        messages.add(message);
        // Status 36 with the message as payload; EventBus hands it to observers on the main
        // thread.
        EventBus.getInstance().post(36, message);
    }
}
