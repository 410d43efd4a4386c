/*
 * Singleton whose report turns the numeric id into its decimal string, so 1024 becomes "1024", and
 * passes it to ActivityLogger2.logEvent.
 */
package elvemex;

/**
 * Reports an app event by its numeric id, through the activity log.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(int eventId) {
        ActivityLogger2.logEvent(String.valueOf(eventId));
    }
}
