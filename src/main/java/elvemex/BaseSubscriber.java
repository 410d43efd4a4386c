/*
 * Base for subscribers that batch demand until a producer is attached and group their cleanup in a
 * composite subscription, which a child can share with its parent. Requests made before
 * setProducer are summed. setProducer then requests that total, or hands the producer up to the
 * parent when nothing was requested, or else requests Long.MAX_VALUE. Unsubscribing cancels the
 * whole composite, so with sharing it also cancels the parent's.
 */
package elvemex;

public abstract class BaseSubscriber<T> implements Observer<T>, Subscription {

    /**
     * Sentinel for "no request yet"; requestMore rejects negatives, so it cannot clash with a real
     * count, zero included.
     */
    private static final long NOT_SET = Long.MIN_VALUE;

    private final BaseSubscriber<?> parent;
    private final CompositeSubscription subscriptions;
    private Producer producer;
    private long requested = NOT_SET;


    protected BaseSubscriber(BaseSubscriber<?> parent, boolean shareSubscriptions) {
        this.parent = parent;
        if (shareSubscriptions && parent != null) {
            this.subscriptions = parent.subscriptions;
        } else {
            this.subscriptions = new CompositeSubscription();
        }
    }

    protected BaseSubscriber() {
        this(null, false);
    }

    protected BaseSubscriber(BaseSubscriber<?> parent) {
        this(parent, true);
    }

    public final void addSubscription(Subscription s) {
        subscriptions.add(s);
    }

    public void onStart() {
    }

    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }

    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    protected final void requestMore(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }

        Producer producerToRequestFrom;
        // The lock only covers reading the producer and the pending total; the producer's request
        // runs outside it.
        synchronized (this) {
            if (producer != null) {
                producerToRequestFrom = producer;
            } else {
                //batches requests
                addRequested(n);

                return;
            }
        }
        producerToRequestFrom.request(n);
    }

    private void addRequested(long n) {
        if (requested == NOT_SET) {
            requested = n;
        } else {
            final long total = requested + n;

            // E.g. a pending Long.MAX_VALUE plus 5 wraps negative and is clamped back to
            // Long.MAX_VALUE.
            if (total < 0) {
                //overflow check as we can have settings of request Long.MAX_VALUE
                requested = Long.MAX_VALUE;
            } else {
                requested = total;
            }
        }
    }

    public void setProducer(Producer p) {
        long toRequest;
        boolean passToParent;
        synchronized (this) {
            toRequest = requested;
            producer = p;
            passToParent = parent != null && toRequest == NOT_SET;
        }

        if (passToParent) {
            parent.setProducer(producer);
        } else if (toRequest == NOT_SET) {
            producer.request(Long.MAX_VALUE);
        } else {
            producer.request(toRequest);
        }
    }
}
