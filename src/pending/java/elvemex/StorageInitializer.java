/*
 * Initializes the chat SDK singleton with the app files directory as its storage path, then
 * returns it as a listener.
 */
package elvemex;

public class StorageInitializer {

    public ChatEventListener initialize() {
        ChatConfig chatConfig = new ChatConfig();

        chatConfig.setStoragePath(AppContext.getContext().getFilesDir().getPath());
        ChatSdk.getInstance().init(chatConfig);
        return ChatSdk.getInstance();
    }

}
