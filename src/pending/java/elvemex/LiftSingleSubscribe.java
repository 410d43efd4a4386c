package elvemex;

public final class LiftSingleSubscribe<T, R> implements Observable.OnSubscribe<R> {
    /** The source observable. */
    final Observable.OnSubscribe<T> source;
    /** The operator to apply. */
    final Observable.Operator<? extends R, ? super T> operator;

    /**
     * Constructs a LiftSingleSubscribe object by wrapping the source observable
     * and the operator.
     * @param source the source Observable
     * @param operator the operator
     */
    public LiftSingleSubscribe(Observable.OnSubscribe<T> source, Observable.Operator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    @Override
    public void call(BaseSubscriber<? super R> o) {
        try {
            // If the operator itself throws, no lifted subscriber exists, so the error goes
            // straight to o.
            BaseSubscriber<? super T> st = RxHooks.onLift(operator).call(o);
            try {
                // new Subscriber created and being subscribed with so 'onStart' it
                st.onStart();
                source.call(st);
            } catch (Throwable e) {
                RxErrors.onError(e);
                st.onError(e);
            }
        } catch (Throwable e) {
            RxErrors.onError(e);
            // pass the error to the final Subscriber
            o.onError(e);
        }
    }
}
