/*
 * Opens a Netty TCP connection in connect, writes framed payloads in onEvent and tears the
 * connection down in onComplete. connect builds a new event loop group and bootstrap, keeps the
 * connect future in connection, and reports the outcome once to the SendCallback. Inbound bytes
 * pass through two decoders and an idle handler to SocketMessageHandler, which gets the same
 * callback and this client. onEvent sends only while the future's channel is active. The order is
 * connect, then any number of onEvent calls, then onComplete.
 */
package elvemex;

import java.net.InetSocketAddress;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import okio.ByteString;

/**
 * TCP client that prefixes each outgoing payload with a fixed int and the payload length.
 */
public class TcpClient extends EventCallback {

    /**
     * A new group replaces this one on every connect. onComplete shuts down whichever group is
     * current.
     */
    private NioEventLoopGroup eventGroup;

    private Bootstrap bootstrap;
    /**
     * The future of the latest connect. While it is null, onEvent returns false and onComplete
     * only reaches the group shutdown.
     */
    private ChannelFuture connection;

    /**
     * The outcome reaches callback: onStart on success, or onStateChanged with -1 when the connect
     * fails or throws.
     */
    public void connect(final SendCallback callback, String host, int port) {
        try {
            // A fresh channel factory is made on every connect, because onComplete closes the
            // previous one.
            eventGroup = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            bootstrap.channel(NioSocketChannel.class).group(eventGroup);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            // A connect that takes longer than 15000 ms, or 15 seconds, fails and is reported as
            // -1 through the listener.
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000);
            // Netty's adaptive allocator with a 5000-byte minimum, a 5000-byte first guess and an
            // 8000-byte maximum receive buffer.
            bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(5000, 5000, 8000));
            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel channel) throws Exception {
                    // Inbound data passes through the handlers in the order they are added.
                    // IdleStateHandler(65, 10, 0) fires a reader-idle event after 65 seconds
                    // without a read and a writer-idle event after 10 seconds without a write,
                    // with the all-idle timer off. SocketMessageHandler, the next handler,
                    // receives those events.
                    channel.pipeline()
                            .addLast(new ByteArrayEncoder())
                            .addLast(new GuardedFrameDecoder(Integer.MAX_VALUE, 4, 4))
                            .addLast(new LengthPrefixedDecoder())
                            .addLast(new IdleStateHandler(65, 10, 0))
                            .addLast(new SocketMessageHandler(callback, TcpClient.this));
                }
            });
            // Returns at once. The result arrives on an event loop thread through the listener, so
            // the catch below covers only errors raised synchronously.
            connection = bootstrap.connect(new InetSocketAddress(host, port));
            connection.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture connection) {
                    // The listener removes itself, so it fires once per connect.
                    if (TcpClient.this.connection != null) {
                        TcpClient.this.connection.removeListener(this);
                    }
                    if (connection.isSuccess()) {
                        callback.onStart(TcpClient.this);
                    } else {
                        callback.onStateChanged(TcpClient.this, -1, "");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A null exception message becomes the text "null" here.
            callback.onStateChanged(TcpClient.this, -1, "" + e.getMessage());
        }
    }

    //frame
    @Override
    public boolean onEvent(ByteString message) {
        boolean result = false;
        byte[] data = message.toByteArray();
        // Null or empty payloads, and payloads arriving while the channel is inactive, are not
        // written; false tells the caller nothing was sent.
        if (data != null && data.length > 0) {
            if (connection != null && connection.channel().isActive()) {
                // The returned write future is not checked, so true means the packet was handed to
                // an active channel, not that it was delivered.
                connection.channel().writeAndFlush(buildPacket(data));
                result = true;
            }
        }
        return result;
    }

    private ByteBuf buildPacket(byte[] data) {
        // Every packet starts with this fixed value, followed by the length and then the payload
        // bytes.
        int checksum = 13417420;
        // For a 5-byte payload the buffer is 13 bytes: the fixed int, the int 5, then the 5
        // payload bytes. ByteBuf writes both ints big-endian.
        int len = data.length;

        ByteBuf buf = Unpooled.buffer();
        buf.writeInt(checksum);
        buf.writeInt(len);
        buf.writeBytes(data);

        return buf;
    }

    @Override
    public void onComplete() {
        // On an active channel, the handlers are removed before closing so they get no further
        // events. Otherwise a connect still in progress is cancelled.
        if (connection != null && connection.channel() != null && connection.channel().isActive()) {
            try {
                if (connection.channel().pipeline() != null) {
                    connection.channel().pipeline().remove(SocketMessageHandler.class.getSimpleName());
                    connection.channel().pipeline().remove(IdleStateHandler.class.getSimpleName());
                }
            } catch (Exception ignored) {

            }
            // Closing is asynchronous, and the group shutdown below does not wait for it.
            connection.channel().close();
        } else {
            if (connection != null) {
                try {
                    // Cancels a connect that is still pending. If the connect has already
                    // finished, there is nothing to cancel.
                    connection.cancel(true);
                    try {
                        if (connection.channel() != null && connection.channel().pipeline() != null) {
                            connection.channel().pipeline().remove(SocketMessageHandler.class.getSimpleName());
                            connection.channel().pipeline().remove(IdleStateHandler.class.getSimpleName());
                        }
                    } catch (Exception ignored) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs in both branches, so this instance needs connect() again before it can send.
        if (eventGroup != null) {
            // shutdownGracefully also runs asynchronously and returns before the threads stop.
            eventGroup.shutdownGracefully();
        }

    }
}
