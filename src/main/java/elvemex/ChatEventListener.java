/*
 * Eagerly built singleton that holds one ChatConfig for its whole lifetime; getConfig returns that
 * same object every time, so any change to it is seen everywhere.
 */
package elvemex;

/**
 * The chat side of the app, one per process, with the configuration it runs with.
 */
public class ChatEventListener {
    private static final ChatEventListener INSTANCE = new ChatEventListener();
    private final ChatConfig config = new ChatConfig();

    public static ChatEventListener getInstance() {
        return INSTANCE;
    }

    public ChatConfig getConfig() {
        return config;
    }
}
