package elvemex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The outcome of opening a ClientChannel (Bootstrap.connect): done once, successful or not;
 * listeners added before or after that hear it once each.
 */
public class ConnectFuture {
    private final List<FutureListener> listeners = new CopyOnWriteArrayList<>();
    private final ClientChannel channel;
    private boolean done;
    private boolean success;
    private boolean cancelled;
    private Throwable cause;

    ConnectFuture(ClientChannel channel) {
        this.channel = channel;
    }

    public ClientChannel channel() {
        return channel;
    }

    public synchronized boolean isSuccess() {
        return done && success;
    }

    public Throwable cause() {
        return cause;
    }

    public ConnectFuture addListener(FutureListener listener) {
        boolean now;
        synchronized (this) {
            listeners.add(listener);
            now = done;
        }
        if (now) {
            listener.operationComplete(this);
        }
        return this;
    }

    public ConnectFuture removeListener(FutureListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** Cancels an open that has not finished; an opened channel is closed. */
    public boolean cancel(boolean mayInterrupt) {
        synchronized (this) {
            if (done) {
                return false;
            }
            cancelled = true;
        }
        if (channel != null) {
            channel.close();
        }
        complete(false, new java.util.concurrent.CancellationException());
        return true;
    }

    void complete(boolean success, Throwable cause) {
        synchronized (this) {
            if (done) {
                return;
            }
            if (cancelled && success) {
                success = false;
            }
            this.success = success;
            this.cause = cause;
            this.done = true;
        }
        for (FutureListener listener : listeners) {
            listener.operationComplete(this);
        }
    }
}
