/*
 * Holds one measured stall and prints it as one line of times followed by the recorded stacks, one
 * per line.
 */
package elvemex;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One stall of the main thread: when it began and ended (wall clock, ms), the thread's CPU time
 * over it, and the stacks recorded meanwhile.
 */
public class Formats {

    /**
     * A SimpleDateFormat is not thread-safe, and this one is shared by all instances, so toString
     * formats with it only while holding its lock.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private final long startTime;
    private final long endTime;
    private final long cpuTime;
    private final List<String> stackTraces;

    public Formats(long startTime, long endTime, long startCpuTime, long endCpuTime, List<String> stackTraces) {
        this.startTime = startTime;
        this.endTime = endTime;
        // Only the difference is kept: a start CPU time of 40 and an end of 65 store 25.
        this.cpuTime = endCpuTime - startCpuTime;
        this.stackTraces = stackTraces;
    }

    /**
     * Wall time between the start and end, for example 1000 and 1250 give 250.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    /** Start time, duration, CPU time, then each recorded stack. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        synchronized (dateFormat) {
            sb.append("start=").append(dateFormat.format(startTime));
        }
        sb.append(" duration=").append(getDuration()).append("ms");
        sb.append(" cpu=").append(cpuTime).append("ms");
        for (String trace : stackTraces) {
            sb.append("\r\n").append(trace);
        }
        return sb.toString();
    }
}
