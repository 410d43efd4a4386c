/*
 * Holds one shared TaskRunner, a DefaultTaskRunner created during class initialization.
 */
package elvemex;

public abstract class TaskRunner {

    public interface Task {
        void run();
    }

    private final static TaskRunner INSTANCE;

    static {
        INSTANCE = new DefaultTaskRunner();
    }
}
