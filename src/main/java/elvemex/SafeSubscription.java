package elvemex;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link Subscription} implementation based on {@link AtomicReference} that is guaranteed
 * to be unsubscribed only once.
 */
public final class SafeSubscription implements Subscription {

    /**
     * This sentinel marks the unsubscribed state; it is compared by identity and never called as a
     * real teardown.
     */
    static final Action EMPTY_ACTION = new Action() {
        @Override
        public void call() {
        }
    };

    /**
     * The one and only mutual exclusion point for unsubscription.
     */
    final AtomicReference<Action> action;

    /**
     * Default constructor, initializes the action to null.
     */
    public SafeSubscription() {
        // A null action is allowed: unsubscribe still moves the state to EMPTY_ACTION but has
        // nothing to run.
        this.action = new AtomicReference<Action>();
    }

    /**
     * Initialize the subscription with the specified unsubscription action.
     *
     * @param action
     */
    private SafeSubscription(Action action) {
        this.action = new AtomicReference<Action>(action);
    }

    /**
     * Creates a {@link SafeSubscription} given the initial {@link Action} to be called on
     * first and only unsubscription.
     *
     * @param action the unsubscription action
     * @return a {@link Subscription} that will run the given {@link Action} only on first
     * unsubscription, does nothing on the rest
     */
    public static SafeSubscription of(Action action) {
        return new SafeSubscription(action);
    }

    @Override
    public boolean isUnsubscribed() {
        // A fresh instance built with a null action reports false until unsubscribe is called.
        return action.get() == EMPTY_ACTION;
    }

    @Override
    public void unsubscribe() {
        // This cheap read skips the atomic swap once already unsubscribed; the getAndSet below is
        // what guarantees a single call.
        if (action.get() != EMPTY_ACTION) {
            Action old = action.getAndSet(EMPTY_ACTION);
            // Only the caller whose swap received the original action runs it, so concurrent or
            // repeated calls invoke it at most once.
            if (old != null && old != EMPTY_ACTION) {
                old.call();
            }
        }
    }
}
