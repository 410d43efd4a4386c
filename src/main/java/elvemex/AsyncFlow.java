/*
 * Builds a one-shot asynchronous pipeline. create wraps a Task, and subscribeOn and observeOn
 * record the CacheStores that subscribe later reads. subscribe starts the subscriber, runs the
 * task with a wrapping emitter and returns the subscriber itself as the Subscription. Every event
 * passes through deliver, which checks unsubscription when the event is handed over, not when the
 * task emits it.
 */
package elvemex;

/**
 * A flow of values that a Task produces for one subscriber. The task runs on the subscribeOn
 * store (on the subscribing thread when none is set) and the subscriber hears its values, end and
 * error on the observeOn store (on the task's thread when none is set). A task that throws ends
 * the flow with that error; nothing is delivered after the subscriber unsubscribes.
 */
public class AsyncFlow<T> {

    public interface Task<T> {
        void call(BaseSubscriber<T> subscriber);
    }

    private final Task<T> task;
    /**
     * Null unless subscribeOn was called. The setters change this flow and return it, so chained
     * calls configure one instance and subscribe uses whatever was set last.
     */
    private CacheStore subscribeStore;
    private CacheStore observeStore;

    private AsyncFlow(Task<T> task) {
        this.task = task;
    }

    public static <T> AsyncFlow<T> create(Task<T> task) {
        return new AsyncFlow<>(task);
    }

    public AsyncFlow<T> subscribeOn(CacheStore store) {
        subscribeStore = store;
        return this;
    }

    public AsyncFlow<T> observeOn(CacheStore store) {
        observeStore = store;
        return this;
    }

    public Subscription subscribe(final BaseSubscriber<T> subscriber) {
        // Runs synchronously on the calling thread before the task is scheduled, so onStart always
        // comes before any event.
        subscriber.onStart();
        // The task receives this wrapper, not the subscriber, so every event it emits is rerouted
        // through deliver.
        final BaseSubscriber<T> emitter = new BaseSubscriber<T>(subscriber) {
            @Override
            public void onNext(final T t) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onNext(t);
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onError(e);
                    }
                });
            }

            @Override
            public void onCompleted() {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onCompleted();
                    }
                });
            }

            private void deliver(final Runnable event) {
                Runnable guarded = new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable actually runs, so an event queued on
                        // observeStore is dropped if an unsubscribe lands before it.
                        if (!subscriber.isUnsubscribed()) {
                            event.run();
                        }
                    }
                };
                if (observeStore != null) {
                    observeStore.schedule(guarded);
                } else {
                    guarded.run();
                }
            }
        };
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    task.call(emitter);
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        };
        if (subscribeStore != null) {
            subscribeStore.schedule(run);
        } else {
            run.run();
        }
        return subscriber;
    }
}
