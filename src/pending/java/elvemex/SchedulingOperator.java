/*
 * Moves the subscription to a source Observable onto a worker created from a CacheStore, so the
 * source starts emitting on that worker's thread. Each subscribe call makes its own worker, adds
 * it to the subscriber, and schedules the real subscription on it. A wrapping subscriber forwards
 * events and releases the worker after a terminal event, and its producer wrapper sends
 * backpressure requests back onto the worker thread.
 */
package elvemex;

/**
 * Delivers events on the specified {@link CacheStore}.
 * 
 * @param <T>
 *            the transmitted value type
 */
public final class SchedulingOperator<T> implements Observable.Task<T> {

    final Observable<T> source;
    final CacheStore scheduler;

    public SchedulingOperator(Observable<T> source, CacheStore scheduler) {
        this.scheduler = scheduler;
        this.source = source;
    }

    @Override
    public void subscribe(final BaseSubscriber<? super T> subscriber) {
        final CacheStore.ExecutorFactory worker = scheduler.createExecutor();
        // The worker is added before scheduling, so it is part of the subscriber's subscriptions
        // from the start.
        subscriber.addSubscription(worker);

        worker.schedule(new Action() {
            @Override
            public void call() {
                // This captures the worker's thread, and each later request call is compared
                // against it.
                final Thread thread = Thread.currentThread();
                BaseSubscriber<T> s = new BaseSubscriber<T>(subscriber) {

                    @Override
                    public void onNext(T t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            subscriber.onError(e);
                        } finally {
                            // The unsubscribe sits in finally, so the worker is released even when
                            // the downstream onError throws.
                            worker.unsubscribe();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        try {
                            subscriber.onCompleted();
                        } finally {
                            worker.unsubscribe();
                        }
                    }

                    @Override
                    public void setProducer(final Producer producer) {
                        // 这里重写setProducer目的是：request前判断当前的线程环境，保证在统一的线程中使用和请求数据
                        subscriber.setProducer(new Producer() {

                            @Override
                            public void request(final long n) {
                                // 如果当前线程为定义的线程，则正常request，否则schedule到指定线程
                                if (thread == Thread.currentThread()) {
                                    producer.request(n);
                                } else {
                                    // A request from any other thread is queued on the worker, so
                                    // producer.request runs on the captured thread and not on the
                                    // caller's.
                                    worker.schedule(new Action() {
                                        @Override
                                        public void call() {
                                            producer.request(n);
                                        }
                                    });
                                }
                            }
                        });
                    }
                };
                // Subscribing here, inside the scheduled action, is what makes the source start on
                // the worker thread, with s forwarding each event to the original subscriber.
                source.subscribe(s);
            }
        });
    }

}
