/*
 * Outbound channel handler that passes every operation straight on. Bind, connect, close, read,
 * write and flush each call the same method on the given ctx with the same arguments, leaving
 * messages and promises unchanged.
 */
package elvemex;

import java.net.SocketAddress;

public class ChannelForwarder extends ChannelDuplexHandler implements ChannelOutboundHandler {
    @Override
    public void bind(ChannelFuture ctx, SocketAddress localAddress, ChannelPromise promise) throws Exception {
        // Returning right after delegating means this handler never completes the promise itself;
        // ctx's implementation does.
        ctx.bind(localAddress, promise);
    }

    @Override
    public void connect(ChannelFuture ctx, SocketAddress remoteAddress, SocketAddress localAddress,
                        ChannelPromise promise) throws Exception {
        ctx.connect(remoteAddress, localAddress, promise);
    }

    @Override
    public void close(ChannelFuture ctx, ChannelPromise promise) throws Exception {
        ctx.close(promise);
    }

    @Override
    public void read(ChannelFuture ctx) throws Exception {
        ctx.read();
    }

    @Override
    public void write(ChannelFuture ctx, Object msg, ChannelPromise promise) throws Exception {
        ctx.write(msg, promise);
    }

    @Override
    public void flush(ChannelFuture ctx) throws Exception {
        ctx.flush();
    }
}
