/*
 * Base future bound to a non-null Channel that narrows generic Future methods to ChannelFutureOps
 * return types. Each generic override, such as sync, awaitUninterruptibly, getResult and
 * removeListeners, forwards to a typed counterpart. That counterpart either delegates to
 * BaseFuture or returns this or null directly. When BaseFuture holds no executor, executor() falls
 * back to the channel's event loop.
 */
package elvemex;

abstract class AbstractChannelFuture extends BaseFuture implements ChannelFutureOps {

    private final Channel channel;

    protected AbstractChannelFuture(Channel channel, Element executor) {
        super(executor);
        // Checked after super so a missing channel fails fast with its parameter name.
        if (channel == null) {
            throw new NullPointerException("channel");
        }
        this.channel = channel;
    }

    @Override
    protected Element executor() {
        Element e = super.executor();
        if (e == null) {
            Element executor = getChannel().eventLoop();
            return executor;
        } else {
            return e;
        }
    }

    @Override
    public ChannelFutureOps addListener(FutureListener<? extends Future<? super Void>> listener) {
        // Must call the superclass directly: addListenerFuture routes back here, so calling it on
        // this would recurse forever.
        super.addListenerFuture(listener);
        return this;
    }

    @Override
    public Future addListenerFuture(FutureListener listener) {
        return addListener(listener);
    }

    @Override
    public ChannelFutureOps removeListenerSelf(FutureListener<? extends Future<? super Void>> listener) {
        super.removeListeners(listener);
        return this;
    }

    public ChannelFutureOps awaitUninterruptiblySelf() {
        return this;
    }


    /**
     * Returns this at once without waiting, so sync does the same.
     */
    public ChannelFutureOps awaitInterruptibly() throws InterruptedException {
        return this;
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    public Void getVoidResult() {
        return null;
    }

    @Override
    public Future sync() throws InterruptedException {
        return awaitInterruptibly();
    }

    @Override
    public Future awaitUninterruptibly() {
        return awaitUninterruptiblySelf();
    }

    @Override
    public Object getResult() {
        return getVoidResult();
    }

    @Override
    public Future removeListeners(FutureListener listener) {
        return removeListenerSelf(listener);
    }
}
