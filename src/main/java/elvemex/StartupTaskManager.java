/*
 * A process-wide state machine over four int states, where each transition method holds the
 * instance lock. start moves to STARTED from any state except RELEASED. pause moves only from
 * STARTED to PAUSED. release is final, because no method leaves RELEASED.
 */
package elvemex;

/**
 * The state of the start-up work: start() runs it, pause() holds it, and release() ends it once
 * the install attribution has answered; after release, start and pause change nothing.
 */
public class StartupTaskManager {

    private static final int IDLE = 0;
    private static final int STARTED = 1;
    private static final int PAUSED = 2;
    private static final int RELEASED = 3;

    private static final StartupTaskManager INSTANCE = new StartupTaskManager();

    /**
     * Starts IDLE and is read and written only inside synchronized methods.
     */
    private int state = IDLE;

    public static StartupTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // From PAUSED this resumes to STARTED. From IDLE it starts fresh.
        if (state != RELEASED) {
            state = STARTED;
        }
    }

    public synchronized void pause() {
        // Pausing while IDLE or already PAUSED leaves the state unchanged.
        if (state == STARTED) {
            state = PAUSED;
        }
    }

    public synchronized void release() {
        state = RELEASED;
    }
}
