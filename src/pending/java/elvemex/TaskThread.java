/*
 * A Thread that holds one EncoderCache, set through setTask and read back with getTask; the
 * constructors only forward to Thread.
 */
package elvemex;

public class TaskThread extends Thread {
    private EncoderCache task;

    public TaskThread() {
        super();
    }

    public TaskThread(ThreadGroup threadGroup, Runnable runnable, String str) {
        super(threadGroup, runnable, str);
    }

    public final EncoderCache getTask() {
        return this.task;
    }

    public final void setTask(EncoderCache encoderCache) {
        this.task = encoderCache;
    }
}
