/*
 * Schedules asynchronous calls and tracks synchronous ones. enqueue puts a call in
 * readyAsyncCalls. promoteAndExecute moves ready calls into runningAsyncCalls while both limits
 * allow, then hands them to the executor outside the lock. Each finished call is removed and
 * triggers another promotion, and when no call is left running, idleCallback runs. All access to
 * the three deques happens under the instance lock.
 */
package elvemex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {
  /**
   * Limits on running async calls: 64 in total and 5 per host.
   */
  private int maxRequests = 64;
  private int maxRequestsPerHost = 5;
  private Runnable idleCallback;
  private ExecutorService executorService;
  private final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();
  private final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();
  private final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();

  public Dispatcher(ExecutorService executorService) {
    this.executorService = executorService;
  }

  public Dispatcher() {
  }

  public synchronized ExecutorService executorService() {
    if (executorService == null) {
      // Created on first use with no core threads, no thread limit and a 60 s idle timeout. The
      // SynchronousQueue holds nothing, so each submitted call gets an idle or new thread at once.
      executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
              new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
    }
    return executorService;
  }

  void enqueue(RealCall.AsyncCall call) {
    synchronized (this) {
      readyAsyncCalls.add(call);
    }
    promoteAndExecute();
  }

  private boolean promoteAndExecute() {
    // Must run without the lock held, because executeOn runs outside the synchronized block.
    assert (!Thread.holdsLock(this));

    List<RealCall.AsyncCall> executableCalls = new ArrayList<>();
    boolean isRunning;
    synchronized (this) {
      for (Iterator<RealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
        RealCall.AsyncCall asyncCall = i.next();

        // The total limit ends the scan, but the per-host limit only skips this call: with five
        // calls to host A running, a ready list [A, B] promotes only B.
        if (runningAsyncCalls.size() >= maxRequests)
          break;
        if (runningCallsForHost(asyncCall) >= maxRequestsPerHost)
          continue;

        i.remove();
        executableCalls.add(asyncCall);
        runningAsyncCalls.add(asyncCall);
      }
      isRunning = runningCallsCount() > 0;
    }

    for (int i = 0, size = executableCalls.size(); i < size; i++) {
      RealCall.AsyncCall asyncCall = executableCalls.get(i);
      asyncCall.executeOn(executorService());
    }

    return isRunning;
  }

  private int runningCallsForHost(RealCall.AsyncCall call) {
    int result = 0;
    for (RealCall.AsyncCall c : runningAsyncCalls) {
      // WebSocket calls do not count toward the per-host limit.
      if (c.get().forWebSocket) continue;
      if (c.host().equals(call.host())) result++;
    }
    return result;
  }

  synchronized void executed(RealCall call) {
    runningSyncCalls.add(call);
  }

  void finished(RealCall.AsyncCall call) {
    finish(runningAsyncCalls, call);
  }

  void finished(RealCall call) {
    finish(runningSyncCalls, call);
  }

  private <T> void finish(Deque<T> calls, T call) {
    Runnable idleCallback;
    synchronized (this) {
      // Finishing a call twice, or one never registered, throws AssertionError.
      if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
      idleCallback = this.idleCallback;
    }

    // Promotion fills the slot just freed. idleCallback, read under the lock, runs only if no call
    // is left running.
    boolean isRunning = promoteAndExecute();

    if (!isRunning && idleCallback != null) {
      idleCallback.run();
    }
  }

  public synchronized int runningCallsCount() {
    return runningAsyncCalls.size() + runningSyncCalls.size();
  }
}
