/*
 * An eagerly created singleton whose notifyState posts the int itself to the shared EventBus, so
 * subscribers receive the bare boxed integer as the event.
 */
package elvemex;

/**
 * Tells the screens that a kind of config changed (9: the polling config was applied), as an
 * EventBus status.
 */
public class ConfigStateNotifier {

    private static final ConfigStateNotifier INSTANCE = new ConfigStateNotifier();

    public static ConfigStateNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyState(int state) {
        EventBus.getInstance().post(state);
    }
}
