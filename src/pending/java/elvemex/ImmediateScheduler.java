/*
 * Worker factory whose workers run each action at once on the calling thread, before schedule
 * returns. The single shared instance creates a new worker on every createWorker call.
 */
package elvemex;

public final class ImmediateScheduler extends CacheStore {
    public static final ImmediateScheduler instance = new ImmediateScheduler();

    private ImmediateScheduler() {
    }

    @Override
    public CacheStore.Worker createWorker() {
        return new ImmediateWorker();
    }

    private class ImmediateWorker extends CacheStore.Worker implements Subscription {
        final CompositeSubscription subscriptions = new CompositeSubscription();

        // Runs the action synchronously on the calling thread
        @Override
        public Subscription schedule(Action0 action) {
            action.call();
            // The action has already finished, so the empty subscription returned here cannot
            // cancel anything.
            return EmptySubscription.getInstance();
        }

        @Override
        public void unsubscribe() {
            this.subscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return this.subscriptions.isUnsubscribed();
        }
    }}
