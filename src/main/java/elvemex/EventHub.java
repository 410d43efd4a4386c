/*
 * Relays messages from the long connection to in-app listeners through one process-wide instance.
 * addListener stores a listener and registers the shared dispatcher with LongConnectionManager,
 * whose onMessage callback passes each message on to every stored listener. The connecting and
 * not-connected callbacks are ignored. logEvent goes the other way and sends an event out over the
 * same connection.
 */
package elvemex;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class EventHub {

    private static EventHub instance;
    /**
     * Copy-on-write lets onMessage iterate a snapshot while listeners are added or removed on
     * other threads, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private CpEventListener dispatcher = new CpEventListener() {
        @Override
        public void onConnecting() {}

        @Override
        public void onNotConnected() {}

        @Override
        public void onMessage(JSONObject extras, String eventName) {
            for(EventListener listener : listeners) {
                if(listener != null) {
                    listener.onEvent(extras, eventName);
                }
            }
        }
    };

    private EventHub(){}

    public static synchronized EventHub getInstance() {
        if(instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public synchronized void addListener(EventListener listener) {
        // The duplicate check keeps a listener from getting the same message twice.
        if(listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // This runs on every call, even for a null or already present listener.
        LongConnectionManager.getInstance().addMessageListener(dispatcher);
    }

    public synchronized void removeListener(EventListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    public void logEvent(String eventName, String eventInfo) {
        LongConnectionManager.getInstance().sendMessage(-1,"",eventName,eventInfo);
    }

    public interface EventListener {
        void onEvent(JSONObject extras, String eventName);
    }
}
