/*
 * IOException with the fixed message "Interrupted"; the token constructor ignores its argument,
 * and the shared SIGNAL_INSTANCE throws IllegalAccessError from printStackTrace instead of
 * printing.
 */
package elvemex;

import java.io.IOException;

public class InterruptSignal extends IOException {
    public static final InterruptSignal SIGNAL_INSTANCE = new InterruptSignal(null) {
        @Override
        public void printStackTrace() {
            throw new IllegalAccessError("Stack is ignored for signal");
        }
    };

    public InterruptSignal() {
        super("Interrupted");
    }

    public InterruptSignal(SignalToken signalToken) {
        this();
    }
}
