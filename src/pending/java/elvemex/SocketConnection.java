package elvemex;

import java.net.InetSocketAddress;

/**
 * TCP client that prefixes each outgoing payload with a fixed int and the payload length.
 */
public class SocketConnection extends EventCallback {

    private NioSocketChannelFactory heartbeatTimer;

    private Bootstrap bootstrap;
    private Connection connection;

    /**
     * The outcome reaches callback: onStart on success, or onStateChanged with -1 when the connect
     * fails or throws.
     */
    public void connect(final SendCallback callback, String host, int port) {
        try {
            // A fresh channel factory is made on every connect, because onComplete closes the
            // previous one.
            heartbeatTimer = new NioSocketChannelFactory();
            bootstrap = new Bootstrap();
            bootstrap.channel(SocketChannelType.class).channelFactory(heartbeatTimer);
            bootstrap.option(BootstrapOptions.keepAlive, true);
            bootstrap.option(BootstrapOptions.tcpNoDelay, true);
            bootstrap.option(BootstrapOptions.connectTimeoutMillis, 15000);
            bootstrap.option(BootstrapOptions.receiveBufferAllocator, new TimeoutConfig(5000, 5000, 8000));
            bootstrap.handler(new PipelineInitializer<RequestTarget>() {
                @Override
                protected void initChannel(RequestTarget request) throws Exception {
                    request.getPipeline()
                            .addLast(new EmitterListener[]{new PacketEncoder()})
                            .addLast(new EmitterListener[]{new GuardedFrameDecoder(Integer.MAX_VALUE, 4, 4)})
                            .addLast(new EmitterListener[]{new LengthPrefixedDecoder()})
                            .addLast(new EmitterListener[]{new ClientHandler(callback, SocketConnection.this)})
                            .addLast(new EmitterListener[]{new IdleStateHandler(65, 10, 0)});
                }
            });
            connection = bootstrap.connect(new InetSocketAddress(host, port));
            connection.addListener(new ConnectListener() {
                @Override
                public void onDone(Connection connection) {
                    // The listener removes itself, so it fires once per connect.
                    if (SocketConnection.this.connection != null) {
                        SocketConnection.this.connection.removeListener(this);
                    }
                    if (connection.isSuccess()) {
                        callback.onStart(SocketConnection.this);
                    } else {
                        callback.onStateChanged(SocketConnection.this, -1, "");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onStateChanged(SocketConnection.this, -1, "" + e.getMessage());
        }
    }

    //frame
    @Override
    public boolean onEvent(MG message) {
        boolean result = false;
        byte[] data = message.toByteArray();
        // Null or empty payloads, and payloads arriving while the channel is inactive, are not
        // written; false tells the caller nothing was sent.
        if (data != null && data.length > 0) {
            if (connection != null && connection.channel().isActive()) {
                connection.channel().write(buildPacket(data));
                result = true;
            }
        }
        return result;
    }

    private ByteBuf buildPacket(byte[] data) {
        // Every packet starts with this fixed value, followed by the length and then the payload
        // bytes.
        int checksum = 13417420;
        int len = data.length;

        ByteBuf buf = PacketBufferFactory.newBuffer();
        buf.withOrder(checksum);
        buf.withOrder(len);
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
                    connection.channel().pipeline().remove(ClientHandler.class.getSimpleName());
                    connection.channel().pipeline().remove(IdleStateHandler.class.getSimpleName());
                }
            } catch (Exception ignored) {

            }
            connection.channel().closeNow();
        } else {
            if (connection != null) {
                try {
                    connection.cancel(true);
                    try {
                        if (connection.channel() != null && connection.channel().pipeline() != null) {
                            connection.channel().pipeline().remove(ClientHandler.class.getSimpleName());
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
        if (heartbeatTimer != null) {
            heartbeatTimer.close();
        }

    }
}
