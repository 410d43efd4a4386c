/*
 * Base executor built on AbstractExecutorService that acts as a group of one: next returns itself
 * and iteration yields only itself. The standard submit overloads route to submitRunnable,
 * submitRunnableWithResult and submitCallable. Those call AbstractExecutorService.submit, which
 * wraps the task through the final newTaskFor in an aca00aac, so the results can be cast to
 * ab0d0bb0d. The ScheduledExecutorService schedule methods delegate to the schedule*Task methods.
 * Those throw UnsupportedOperationException unless a subclass overrides them. newPending, success
 * and failure create futures bound to this executor.
 */
package elvemex;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 抽象的事件执行器
 * <p>
 * 实现一些默认的行为
 */
public abstract class abac0ab extends AbstractExecutorService implements Element {
    /**
     * Null when built with the no-argument constructor.
     */
    private final ExecutorGroup parent;

    /**
     * One-element set holding this executor, which iterator walks.
     */
    private final Collection<Element> selfSet = Collections.<Element>singleton(this);

    protected abac0ab() {
        this(null);
    }

    protected abac0ab(ExecutorGroup parent) {
        this.parent = parent;
    }

    @Override
    @Deprecated
    public abstract void shutdown();


    @Override
    public ScheduledResultFuture<?> scheduleRunnable(Runnable command, long delay, TimeUnit unit) {
        // Unsupported here. The schedule overloads below delegate to these methods, so they throw
        // too unless a subclass overrides them.
        throw new UnsupportedOperationException();
    }

    @Override
    public <V> ScheduledResultFuture<V> scheduleCallable(Callable<V> callable, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ScheduledResultFuture<?> scheduleAtFixedRateTask(Runnable command, long delay, long period, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ScheduledResultFuture<?> scheduleWithFixedDelayTask(Runnable command, long delay, long period, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDone() {
        return cancel(Thread.currentThread());
    }

    @Override
    public Element next() {
        return this;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        return scheduleRunnable(runnable, delay, timeUnit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit) {
        return scheduleCallable(callable, delay, timeUnit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        return scheduleAtFixedRateTask(runnable, delay, period, timeUnit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        return scheduleWithFixedDelayTask(runnable, delay, period, timeUnit);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        // This does not recurse: submitRunnable calls super.submit on AbstractExecutorService, not
        // this overload. A subclass that made it call this.submit would loop.
        return submitRunnable(runnable);
    }

    @Override
    public <T> Future<T> submit(Runnable runnable, T result) {
        return submitRunnableWithResult(runnable, result);
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        return submitCallable(callable);
    }

    @Override
    public Iterator<Element> iterator() {
        return selfSet.iterator();
    }

    @Override
    public ab0d0bb0d<?> newPromiseAggregator() {
        return scheduleFuture(2L, 15L, TimeUnit.SECONDS);
    }

    @Override
    @Deprecated
    public List<Runnable> shutdownNow() {
        // Only calls shutdown; it never reports pending tasks and always returns an empty list.
        shutdown();
        return Collections.emptyList();
    }

    @Override
    public <V> ValueFuture<V> newPending() {
        // The pending future is bound to this executor and completed later by its owner.
        return new PendingValueFuture<V>(this);
    }

    @Override
    public <V> ab0d0bb0d<V> success(V result) {
        return new b0ccccc<V>(this, result);
    }

    @Override
    public <V> ab0d0bb0d<V> failure(Throwable cause) {
        return new ccad0dd<V>(this, cause);
    }

    @Override
    public ab0d0bb0d<?> submitRunnable(Runnable task) {
        // The cast holds only because newTaskFor builds aca00aac tasks, which the base submit
        // returns.
        return (ab0d0bb0d<?>) super.submit(task);
    }

    @Override
    public <T> ab0d0bb0d<T> submitRunnableWithResult(Runnable task, T result) {
        return (ab0d0bb0d<T>) super.submit(task, result);
    }

    @Override
    public <T> ab0d0bb0d<T> submitCallable(Callable<T> task) {
        return (ab0d0bb0d<T>) super.submit(task);
    }


    /**
     * Final, so subclasses cannot change the task type that the casts in the submit methods rely
     * on.
     */
    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new aca00aac<T>(this, runnable, value);
    }

    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new aca00aac<T>(this, callable);
    }
}
