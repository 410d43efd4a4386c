/*
 * Single Observable instance. Every post ends in notifyObservers on the main thread, so each
 * observer's update runs there.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * The app-wide event bus: observers added here get every posted event as update's argument, on
 * the main thread.
 */
public class EventBus extends Observable {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // notifyObservers does nothing unless setChanged was called first, and it clears the
            // flag again.
            setChanged();
            notifyObservers(event);
        } else {
            // A Handler on the main looper re-enters post there, where the first branch then
            // applies. Delivery is queued, so it happens after this call returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
        }
    }

    /** Posts a status alone, as the ValueHolder that observers read. */
    public void post(int status) {
        post(status, null);
    }

    /** Posts a status with its payload, as the ValueHolder that observers read. */
    public void post(int status, Object payload) {
        ValueHolder holder = new ValueHolder();
        holder.setStatus(status);
        holder.setPayload(payload);
        post(holder);
    }
}
