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
            setChanged();
            notifyObservers(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
        }
    }
}
