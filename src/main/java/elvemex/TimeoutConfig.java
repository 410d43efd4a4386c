package elvemex;

/**
 * The times a ClientChannel waits, in ms: to connect, for a read and for a write.
 */
public class TimeoutConfig {
    public final int connectMillis;
    public final int readMillis;
    public final int writeMillis;

    public TimeoutConfig(int connectMillis, int readMillis, int writeMillis) {
        this.connectMillis = connectMillis;
        this.readMillis = readMillis;
        this.writeMillis = writeMillis;
    }
}
