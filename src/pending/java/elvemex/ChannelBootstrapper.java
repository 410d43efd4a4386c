/*
 * Declares channel operations: connecting with or without a handler or explicit addresses,
 * binding, setting or reading the group and handler, and shutting down. The connect, bind,
 * set-group and shutdown calls return a ChannelFuture.
 */
package elvemex;

import java.net.SocketAddress;

public interface ChannelBootstrapper {

    ChannelPromise getGroup();

    ChannelFuture connect(Object obj);

    ChannelFuture connectWithHandler(Object obj, ChannelPromise channelPromise);

    ChannelFuture connectFrom(SocketAddress socketAddress, SocketAddress socketAddress2, ChannelPromise channelPromise);

    ChannelFuture connectTo(SocketAddress socketAddress, ChannelPromise channelPromise);

    ChannelFuture setGroup(ChannelPromise channelPromise);

    ChannelFuture bind(SocketAddress socketAddress, ChannelPromise channelPromise);

    ChannelPromise getHandler();

    ChannelFuture shutdown();

}
