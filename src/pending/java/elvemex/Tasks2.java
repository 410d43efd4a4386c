/*
 * Helpers for tasks. await blocks a non-UI thread until a task settles, and callInBackground runs
 * a Callable on the background executor through one shared Tasks runner.
 */
package elvemex;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks2
{

  // static members

private static Tasks runner = new Tasks();


  // methods

public static <TResult> TResult await(Task<TResult> task)
    throws ExecutionException, InterruptedException
  {
    // This check runs before any waiting, so a call from the UI thread is caught before it can
    // block.
    Tasks.assertNotMainThread("await must not be called on the UI thread");

    // For a task not yet successful, tcs listens for success or cancellation, and the thread
    // blocks on its latch until one arrives. Tasks.await then yields the result.
    if (!task.isSuccessful())
    {
      Tasks.TaskCompletionSource<TResult> tcs = new Tasks.TaskCompletionSource<>();
      task.addOnSuccessListener(tcs).addOnCanceledListener(tcs);

      tcs.latch.await();
    }

    return Tasks.await(task);
  }


  public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable)
  {
    return runner.call(AppExecutors.getBackgroundExecutor(), callable);
  }

}
