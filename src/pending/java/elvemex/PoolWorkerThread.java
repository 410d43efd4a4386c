package elvemex;

public class PoolWorkerThread extends Thread{

    final WorkerPool pool; // the pool this thread works in
    final WorkerPool.WorkQueue workQueue; // the queue registered for this thread

    /**
     * Creates a worker thread operating in the given pool.
     *
     * @param pool the pool this thread works in
     */
    protected PoolWorkerThread(WorkerPool pool) {
        super("aForkJoinWorkerThread");
        this.pool = pool;
        // Registering in the constructor means the queue exists, and the pool knows this thread,
        // before start is called.
        this.workQueue = pool.register(this);
    }

    /**
     * Runs the pool's work loop for this thread, then deregisters it.
     */
    @Override
    public void run() {
        // onTermination runs even when onStart or work throws. The first exception is kept, and
        // deregisterWorker always runs with it.
        Throwable exception = null;
        try {
            onStart();
            pool.work(workQueue);
        } catch (Throwable ex) {
            exception = ex;
        } finally {
            try {
                onTermination(exception);
            } catch (Throwable ex) {
                if (exception == null) {
                    exception = ex;
                }
            } finally {
                pool.deregisterWorker(this, exception);
            }
        }
    }


    /**
     * Called before processing any tasks.
     */
    protected void onStart(){}
    /**
     * Performs cleanup associated with termination of this worker
     * thread.
     *
     * @param exception the exception causing this thread to abort due to
     * an unrecoverable error, or {@code null} if completed normally
     */
    protected void onTermination(Throwable exception) {
    }

}
