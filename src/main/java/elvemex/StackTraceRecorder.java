/*
 * Samples one thread's stack on each tick of a PeriodicTask and stores it as text keyed by the
 * sampling time in milliseconds. The store is a static map shared by every instance and guarded by
 * synchronizing on it, so getTracesBetween returns samples from all recorders, oldest first.
 */
package elvemex;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class StackTraceRecorder extends PeriodicTask {
    private static final LinkedHashMap<Long, String> stackTraces = new LinkedHashMap<>();
    private int maxSize = 100;
    private Thread thread;

    public StackTraceRecorder(Thread t, long time) {
        this(t, 100, time);
    }

    public StackTraceRecorder(Thread t, int size, long time) {
        super(time);
        this.thread = t;
        this.maxSize = size;
    }

    public ArrayList<String> getTracesBetween(long start, long end) {
        ArrayList<String> result = new ArrayList();
        synchronized (stackTraces) {
            for (Long creation : stackTraces.keySet()) {
                // Both bounds are exclusive: a sample taken exactly at start or at end is left
                // out.
                if (creation.longValue() > start && creation.longValue() < end) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(Formats.dateFormat.format(creation));
                    builder.append("\r\n");
                    builder.append("\r\n");
                    builder.append(stackTraces.get(creation));
                    result.add(builder.toString());
                }
            }
        }
        return result;
    }

    @Override
    protected void tick() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement stackTraceElement : this.thread.getStackTrace()) {
            sb.append(stackTraceElement.toString());
            sb.append("\r\n");
        }
        synchronized (stackTraces) {
            // drop the oldest entry once the limit is reached
            if (stackTraces.size() == this.maxSize && this.maxSize > 0) {
                stackTraces.remove(stackTraces.keySet().iterator().next());
            }
            // Two samples in the same millisecond share a key, so the later text replaces the
            // earlier one.
            stackTraces.put(Long.valueOf(System.currentTimeMillis()), sb.toString());
        }
    }
}
