/*
 * Static helper only; the private constructor keeps it from being instantiated.
 */
package elvemex;

import java.util.List;

/**
 * Rethrows what several calls threw, after all of them have run.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Nothing for a null or empty list; one throwable is rethrown as it is (a checked one wrapped
     * in a RuntimeException); several go into one RuntimeException as suppressed throwables.
     */
    public static void throwIfAny(List<? extends Throwable> exceptions) {
        if (exceptions == null || exceptions.isEmpty()) {
            return;
        }
        if (exceptions.size() == 1) {
            Throwable t = exceptions.get(0);
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            // A lone checked exception, such as an IOException, becomes the cause of a new
            // RuntimeException; a lone null element gives one with no cause.
            throw new RuntimeException(t);
        }
        // With two throwables the message reads "2 exceptions occurred", and both are attached
        // with addSuppressed in list order.
        RuntimeException composite = new RuntimeException(exceptions.size() + " exceptions occurred");
        for (Throwable t : exceptions) {
            composite.addSuppressed(t);
        }
        throw composite;
    }
}
