package elvemex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Container whose unsubscribe() reaches every subscription added before it, and which unsubscribes
 * any subscription added after it.
 */
public final class CompositeSubscription implements Subscription {

    private Set<Subscription> subscriptions;
    private volatile boolean unsubscribed;

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Adds a subscription to this container or unsubscribes the subscription if
     * the container has been unsubscribed already.
     *
     * @param s the subscription to add
     */
    public void add(final Subscription s) {
        // An already-unsubscribed subscription is dropped rather than stored, so the set only ever
        // holds live entries at the moment they are added.
        if (s.isUnsubscribed()) {
            return;
        }
        // Unlocked fast path on the volatile flag; the check is repeated under the lock because
        // unsubscribe() may flip it in between.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        // The set is created lazily, so a composite that never receives a
                        // subscription allocates nothing.
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Removes a subscription from this composite and, if it was contained, unsubscribes it.
     * 
     * @param s subscription to remove
     */
    public void remove(final Subscription s) {
        if (!unsubscribed) {
            boolean unsubscribe = false;
            synchronized (this) {
                // A null set means nothing was ever added, so there is nothing to remove or
                // unsubscribe.
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                unsubscribe = subscriptions.remove(s);
            }
            // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
            if (unsubscribe) {
                s.unsubscribe();
            }
        }
    }

    /**
     * Unsubscribe from all of the subscriptions in the composite subscription.
     * 
     * Throwables thrown by the unsubscribe() method of each Subscription are
     * collected and handed to Exceptions.throwIfAny once all subscriptions
     * have been called.
     */
    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> us;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // The flag is set and the set detached in one locked step, so exactly one caller
                // gets the set and later add() calls unsubscribe their argument instead of storing
                // it.
                unsubscribed = true;
                us = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            unsubscribeAll(us);
        }
    }

    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        // Every subscription is called even if earlier ones throw; the collected throwables are
        // passed on only after the loop finishes.
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }
}
