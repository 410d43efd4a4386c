/*
 * Base for keyed loaders. load asks the executor for a pending future and passes it with the key
 * to resolve. resolve runs the subclass's resolveInternal, which must complete the future itself.
 * An exception thrown there fails the future instead of escaping.
 */
package elvemex;

public abstract class AbstractKeyedLoader<T> implements KeyedLoader<T> {
    private final Element executor;

    protected AbstractKeyedLoader(Element executor) {
        // A null executor is rejected here, so getExecutor never returns null.
        this.executor = ObjectChecks.requireNonNull(executor, "executor");
    }

    protected Element getExecutor() {
        return executor;
    }

    @Override
    public void close() {
    }

    @Override
    public final ab0d0bb0d<T> load(String inetHost) {
        ValueFuture<T> promise = getExecutor().newPending();
        return resolve(inetHost, promise);
    }

    public ab0d0bb0d<T> resolve(String inetHost, ValueFuture<T> promise) {
        ObjectChecks.requireNonNull(inetHost, "inetHost");
        ObjectChecks.requireNonNull(promise, "promise");

        try {
            resolveInternal(inetHost, promise);
            return promise;
        } catch (Exception e) {
            // Turns a synchronous throw into a failed future, so callers handle both kinds of
            // failure the same way.
            return promise.fail(e);
        }
    }

    /**
     * 解决目标地址。
     *
     * @param inetHost 需要解析的地址
     * @param promise  解析后的地址用于设置值或者失败
     * @throws Exception 可抛出异常，解决逻辑将失败
     */
    protected abstract void resolveInternal(String inetHost, ValueFuture<T> promise) throws Exception;
}
