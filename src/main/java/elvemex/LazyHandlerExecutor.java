/*
 * Runs tasks one at a time on a HandlerThread that is started on demand and quit once it has sat
 * idle for keepAliveMillis. enqueue creates the thread and handler under lock if needed, cancels
 * any pending release and posts the task as MSG_TASK. messageCallback runs each task through
 * runAndScheduleRelease, which re-arms a delayed MSG_RELEASE. When that fires, quitIfIdle tears
 * the thread down only if no MSG_TASK is waiting. execute hands results back to the caller's
 * looper, while executeBlocking makes the caller wait on a condition with a timeout.
 */
package elvemex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class LazyHandlerExecutor {
    private final String threadName;
    private final int threadPriority;
    private final int keepAliveMillis;
    /**
     * Guards handlerThread and handler; every read or change of them from any thread goes through
     * this monitor.
     */
    private final Object lock = new Object();
    private HandlerThread handlerThread;
    private Handler handler;
    private int refCount;

    public LazyHandlerExecutor(String threadName, int threadPriority, int keepAliveMillis) {
        this.threadName = threadName;
        this.threadPriority = threadPriority;
        this.keepAliveMillis = keepAliveMillis;
        refCount = 0;
    }

    /**
     * Creation and posting share one synchronized block, so a concurrent quitIfIdle cannot null
     * the handler between the null check and sendMessage.
     */
    private void enqueue(Runnable task) {
        synchronized (lock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread(threadName, threadPriority);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper(), messageCallback);
                ++refCount;
            }
            // Dropping the pending release means the idle countdown restarts only after this task
            // has run.
            handler.removeMessages(MSG_RELEASE);
            handler.sendMessage(handler.obtainMessage(MSG_TASK, task));
        }
    }

    public <T> void execute(final Callable<T> callable, final ResultCallback<T> callback) {
        // new Handler() binds to the calling thread's Looper, so execute must be called from a
        // thread that has one, and the callback runs on that same thread.
        final Handler mainHandler = new Handler();
        enqueue(new Runnable() {
            @Override
            public void run() {
                T result = null;
                // Exceptions from the callable are swallowed, so the callback receives null in
                // that case.
                try {
                    result = callable.call();
                } catch (Exception e) {

                }
                final T _result = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(_result);
                    }
                });
            }
        });
    }

    /**
     * Returns the callable's value, or null if it threw, and throws
     * InterruptedException("timeout") if the task has not finished within timeoutMillis.
     */
    public <T> T executeBlocking(final Callable<T> callable, int timeoutMillis) throws InterruptedException {
        final ReentrantLock reentrantLock = new ReentrantLock();
        final Condition condition = reentrantLock.newCondition();
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicBoolean pending = new AtomicBoolean(true);
        enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception e) {

                }
                // pending is cleared under the same lock the caller holds while checking it, so a
                // task that finishes before the caller starts waiting is seen at the first check
                // rather than missed.
                reentrantLock.lock();
                try {
                    pending.set(false);
                    condition.signal();
                } finally {
                    reentrantLock.unlock();
                }
            }
        });
        reentrantLock.lock();
        try {
            if (!pending.get())
                return result.get();
            // awaitNanos returns the time left, so spurious wakeups keep waiting for only the
            // remainder; for example, 500 ms becomes 500,000,000 ns and shrinks with each wakeup.
            for (long timeoutNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis); ; ) {
                try {
                    // An interrupt is absorbed and leaves timeoutNanos unchanged, so the loop
                    // waits again with the remaining time it had before.
                    timeoutNanos = condition.awaitNanos(timeoutNanos);
                } catch (InterruptedException e) {

                }
                if (!pending.get())
                    return result.get();
                if (timeoutNanos <= 0)
                    throw new InterruptedException("timeout");
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Runs on the handler thread; re-arming MSG_RELEASE after every task keeps the thread alive
     * until keepAliveMillis passes with no task run.
     */
    void runAndScheduleRelease(Runnable task) {
        task.run();
        synchronized (lock) {
            handler.removeMessages(MSG_RELEASE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_RELEASE), keepAliveMillis);
        }
    }

    void quitIfIdle() {
        synchronized (lock) {
            // A task posted after the release was scheduled keeps the thread alive; the release
            // that task schedules will retry.
            if (handler.hasMessages(MSG_TASK))
                return;
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }

    private static final int MSG_RELEASE = 0;
    private static final int MSG_TASK = 1;
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELEASE:
                    quitIfIdle();
                    return true;
                case MSG_TASK:
                    runAndScheduleRelease((Runnable) msg.obj);
                    return true;
                default:
                    return true;
            }
        }
    };

    public interface ResultCallback<T> {
        void onResult(T t);
    }
}
