/*
 * Holds the subscribe action for a source that only signals completion, with two shared instances.
 * COMPLETE gives the subscriber an empty subscription and then calls onComplete. NEVER gives the
 * subscription and never calls onComplete.
 */
package elvemex;

public class Completable {
    static final Completable COMPLETE = new Completable(new CompletableOnSubscribe() {
        @Override
        public void call(CompletableSubscriber s) {
            s.onSubscribe(EmptySubscription.getInstance());
            s.onComplete();
        }
    }, false);
    static final Completable NEVER = new Completable(new CompletableOnSubscribe() {
        @Override
        public void call(CompletableSubscriber s) {
            s.onSubscribe(EmptySubscription.getInstance());
        }
    }, false);
    private final CompletableOnSubscribe source;

    private Completable(CompletableOnSubscribe onSubscribe, boolean shouldWrap) {
        // shouldWrap decides whether ErrorHandler.wrap is applied; both constants pass false and
        // keep their actions as written.
        this.source = shouldWrap?ErrorHandler.wrap(onSubscribe):onSubscribe;
    }

    public interface CompletableTransformer extends Transformer<CompletableSubscriber, CompletableSubscriber> {}

    public interface CompletableOnSubscribe extends OnSubscribe<CompletableSubscriber> {}

    public interface CompletableSubscriber {
        void onComplete();

        void onSubscribe(Subscription subscription);
    }
}
