package elvemex;

/** Event tracking entry points; every method is a no-op. */
public final class EventTracker {
    public static void trackEvent(String eventId) {
    }

    public static void trackEventWithValue(String eventId, Object attributes) {
    }

    public static void trackEventWithParams(String eventId, Object eventObject, Object cfObj, Object tagObj) {
    }

    public static void track() {
    }
}
