/*
 * Eager singleton whose init does nothing but call IdNameMapper.init.
 */
package elvemex;

/**
 * The chat screens' settings of the signed-in account: the remarks given to other users, loaded
 * when a chat opens.
 */
public class ChatSettings {
    private static final ChatSettings INSTANCE = new ChatSettings();

    public static ChatSettings getInstance() {
        return INSTANCE;
    }

    public void init() {
        IdNameMapper.init();
    }
}
