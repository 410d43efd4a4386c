package elvemex;

/**
 * A function to be called when a {@link Task} completes.
 *
 * @param <TResult> The result type of the task.
 */
public interface CompleteListener<TResult> {

  /**
   * Called when a task completes.
   *
   * @param task The task that has completed.
   */
  void onComplete(Task<TResult> task);
}
