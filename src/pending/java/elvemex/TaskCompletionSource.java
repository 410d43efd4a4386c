/*
 * Lets a producer settle one task from outside: setResult or setException complete it, and an
 * optional cancellation token cancels it when triggered.
 */
package elvemex;

public class TaskCompletionSource<TResult> {

	private final TaskImpl<TResult> task = new TaskImpl<>();

	public TaskCompletionSource() {
	}

	public TaskCompletionSource(CancellationToken cancellationToken) {
		cancellationToken.register(new Runnable() {
			@Override
			public void run() {
				task.trySetCancelled();
			}
		});
	}

	public Task<TResult> getTask() {
		return task;
	}

	public void setException(Exception exception) {
		task.setException(exception);
	}

	public void setResult(TResult result) {
		task.setResult(result);
	}

}
