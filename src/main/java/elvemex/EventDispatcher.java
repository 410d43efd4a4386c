/*
 * Both getters return the one EventBus instance, so posts through either reach the same observers.
 */
package elvemex;

/**
 * EventBus under the name that some callers use.
 */
public class EventDispatcher {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    public static EventBus getDefault() {
        return EventBus.getInstance();
    }
}
