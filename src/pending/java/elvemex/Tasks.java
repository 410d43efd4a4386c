/*
 * Helpers around Task: a latch-based listener, reading a finished task's outcome, a main-thread
 * guard, and running a Callable on an Executor with its outcome stored in a TaskResultSource.
 */
package elvemex;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {

    // 收到结果或异常时释放 latch
    public static final class TaskCompletionSource<TResult>
            implements OnCanceledListener, OnSuccessListener<TResult> {
        /**
         * With a count of 1, the first setError or onResult call releases waiters; later calls
         * leave the latch at zero.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override public final void setError(Exception e) { latch.countDown(); }
        @Override public final void onResult(TResult r) { latch.countDown(); }
    }

    // 任务成功时返回结果，否则抛出 ExecutionException
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    // 在主线程调用时抛出 IllegalStateException
    public static void assertNotMainThread(String message) {
        // Looper.myLooper() returns null on a thread without a looper, so such threads pass the
        // check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * 在 backgroundExecutor 上执行 callable，返回以其结果或异常完成的 Task。
     */
    public final <TResult> Task<TResult> call(final Executor backgroundExecutor, final Callable<TResult> callable) {
        final TaskResultSource<TResult> source = new TaskResultSource<>();
        // If execute itself throws, for example with a RejectedExecutionException, the exception
        // is stored in the task, so call returns a task rather than throwing.
        try {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        source.setResult(callable.call());
                    } catch (Exception e) {
                        // Only Exception subclasses are caught, so an Error thrown by the callable
                        // is not stored in the task.
                        source.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
