/*
 * One int field with a plain getter and setter and no range check, so an object never set reads 0.
 */
package elvemex;

/**
 * What the polling config answer sets for the polling itself: the interval, in seconds, to the next
 * request (0 keeps the current one).
 */
public class PollingSettings {

    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
