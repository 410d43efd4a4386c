/*
 * Creates child channels through createChild. Its constructors fill in defaults for the thread
 * count, executor, selector provider and config, then pass them to the base class along with a
 * default thread factory.
 */
package elvemex;

import java.nio.channels.spi.SelectorProvider;
import java.util.concurrent.Executor;

public class NioSocketChannelFactory extends EventLoopGroupBase {

    @Override
    protected GiftEventContract createChild(Executor executor, Object... args) throws Exception {
        // args must hold, in order, a SelectorProvider, a ChannelConfig and a ChannelOptions. Any
        // other order or type fails with ClassCastException at these casts.
        return new ChannelImpl(this, executor, (SelectorProvider) args[0], ((ChannelConfig)args[1]).getOptions(), (ChannelOptions) args[2]);
    }

    public NioSocketChannelFactory() {
        // A thread count of 0 and a null executor are passed through unchanged; the base class
        // decides how to resolve them.
        this(0);
    }

    public NioSocketChannelFactory(int nThreads) {
        this(nThreads, (Executor) null);
    }

    public NioSocketChannelFactory(int nThreads, Executor executor) {
        this(nThreads, executor, SelectorProvider.provider());
    }
    
    public NioSocketChannelFactory(int nThreads, Executor executor, final SelectorProvider selectorProvider) {
        this(nThreads, executor, selectorProvider, DefaultConfigProvider.INSTANCE);
    }

    public NioSocketChannelFactory(int nThreads, Executor executor, final SelectorProvider selectorProvider,
                                   final ChannelConfig config) {
        super(nThreads, executor, selectorProvider, config, ThreadFactories.newDefaultThreadFactory());
    }
}
