package elvemex;

/**
 * Handle used to stop a subscription; isUnsubscribed() reports whether that has already happened.
 */
public interface Subscription {

    void unsubscribe();

    /**
     * @return true if this subscription is already disposed / canceled
     */
    boolean isUnsubscribed();
}
