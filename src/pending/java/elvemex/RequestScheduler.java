/*
 * Declares how Request2 objects are queued, cancelled, completed and stopped, with a TaskState
 * enum whose flag marks end states.
 */
package elvemex;

public interface RequestScheduler {

    boolean enqueue(Request2 request);

    boolean cancel(Request2 request);

    void complete(Request2 complete);


    enum TaskState {
        /**
         * Only SUCCESS and FAILED report isComplete as true; CLEARED does not.
         */
        RUNNING(false), PAUSED(false), CLEARED(false), SUCCESS(true), FAILED(true);

        private final boolean isComplete;

        TaskState(boolean isComplete) {
            this.isComplete = isComplete;
        }

        boolean isComplete() {
            return isComplete;
        }
    }

    RequestScheduler next();

    void stop(Request2 request);

    boolean contains(Request2 request);

    boolean isActive();
}
