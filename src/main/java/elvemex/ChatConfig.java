/*
 * Holds a single flag that has only a getter; ChatEventListener holds the one instance.
 */
package elvemex;

/**
 * How the chat side was set up: whether read receipts are shown under one's own messages (off
 * unless the setup turns them on).
 */
public class ChatConfig {
    private boolean readEnabled;

    public boolean isReadEnabled() {
        return readEnabled;
    }
}
