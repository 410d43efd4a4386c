/*
 * Contract for a channel-bound future whose state-changing and waiting methods return
 * ChannelFuture itself, so calls can be chained. It also exposes the channel's pipeline, executor,
 * listener and options.
 */
package elvemex;

public interface ChannelFuture extends ChannelAware, ChannelBootstrapper {

    Channel channel();
    ChannelFuture flush();

    Element executor();

    ChannelFuture setSuccess(Object obj);

    ChannelPipeline pipeline();

    ChannelFuture await();

    EmitterListener getListener();

    ChannelFuture sync();

    ChannelFuture awaitUninterruptibly();

    boolean isDone();

    ChannelFuture retry();

    ChannelFuture rethrow();

    ChannelFuture addListeners();

    ChannelFuture cancel();

    OptionsBuilder getOptions();

    ChannelFuture setFailure(Throwable t);

    ChannelFuture setResult(Object result);
}
