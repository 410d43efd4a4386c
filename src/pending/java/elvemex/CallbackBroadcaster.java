/*
 * Acts as one listener that forwards each event, state and error callback to every listener in its
 * list, in list order.
 */
package elvemex;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

final class CallbackBroadcaster extends EventDispatcher.Listener {
    private List<EventDispatcher.Listener> listeners = new ArrayList<>();

    @Override
    public void onEvent(int position, float offset, int offsetPixels) {
        try {
            Iterator<EventDispatcher.Listener> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                EventDispatcher.Listener listener = iterator.next();
                listener.onEvent(position, offset, offsetPixels);
            }
        } catch (ConcurrentModificationException e) {
            // The ArrayList iterator detects a change to the list made during the loop; it is
            // rethrown as an IllegalStateException saying callbacks cannot be added or removed
            // during dispatch. A ConcurrentModificationException thrown inside a listener's own
            // code is wrapped the same way.
            this.rethrowDispatchError(e);
        }

    }

    @Override
    public void onState(int state) {
        try {
            Iterator<EventDispatcher.Listener> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                EventDispatcher.Listener listener = iterator.next();
                listener.onState(state);
            }
        } catch (ConcurrentModificationException e) {
            this.rethrowDispatchError(e);
        }

    }

    @Override
    public void onError(int code) {
        try {
            Iterator<EventDispatcher.Listener> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                EventDispatcher.Listener listener = iterator.next();
                listener.onError(code);
            }
        } catch (ConcurrentModificationException e) {
            this.rethrowDispatchError(e);
        }

    }

    private void rethrowDispatchError(ConcurrentModificationException e) {
        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
    }

}
