/*
 * Runs a UDP client on Netty: connect binds an ephemeral local port, installs the Codec and
 * SocketMessageHandler pipeline and reports success or failure to the SendCallback. After that,
 * onEvent frames each byte payload and sends it to the stored host and port. onComplete tears the
 * channel down and shuts down the event loop group. The channelFuture field is shared by all three
 * methods, so onEvent returns false until the bind has finished and the channel is active.
 */
package elvemex;

import java.net.InetSocketAddress;
import okio.ByteString;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

public class SocketClient extends EventCallback {
    private InetSocketAddress address;
    private Bootstrap bootstrap;
    private NioEventLoopGroup eventGroup;

    private ChannelFuture channelFuture;

    /**
     * Each call creates a fresh event loop group and bootstrap and overwrites the previous fields,
     * so calling it twice without onComplete leaves the earlier group running.
     */
    public void connect(final SendCallback callback, String host, int port) {
        try {
            eventGroup = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            bootstrap.channel(NioDatagramChannel.class).group(eventGroup);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);

            // Receive buffer sizes are fixed here: 5000, 5000 and 8000.
            bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(5000, 5000, 8000));
            // Order matters: inbound datagrams pass through Codec before SocketMessageHandler,
            // which receives the callback and this client.
            bootstrap.handler(new ChannelInitializer<NioDatagramChannel>() {
                @Override
                protected void initChannel(NioDatagramChannel channel) throws Exception {
                    channel.pipeline().addLast(new Codec()).addLast(new SocketMessageHandler(callback,SocketClient.this));

                }
            });
           address = new InetSocketAddress(host, port);
            // Binds any free local port (0) rather than connecting; address is used only as the
            // recipient of outgoing packets.
            channelFuture = bootstrap.bind(0);
            channelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    // The listener detaches itself so it runs only for this bind result.
                    if(channelFuture != null){
                        channelFuture.removeListener(this);
                    }
                    if (future.isSuccess()) {
                        callback.onStart(SocketClient.this);
                    } else {
                        // A failed bind is reported as state -1 with an empty message, unlike the
                        // exception path below, which passes the exception message.
                        callback.onStateChanged(SocketClient.this, -1,"");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onStateChanged(this, -1,""+e.getMessage());
        }

    }

    /**
     * Returns false without sending when the payload is empty or the channel is missing or
     * inactive; true means the write was queued, not that it completed or was delivered.
     */
    @Override
    public boolean onEvent(ByteString text) {
        byte[] bytes = text.toByteArray();
        boolean sent = false;
        if (bytes != null && bytes.length > 0 && channelFuture != null && channelFuture.channel().isActive()) {
            channelFuture.channel().writeAndFlush(buildPacket(bytes));
            sent = true;
        }
        return sent;
    }

    /**
     * Frame layout is an 8-byte header, a fixed int and then the payload length, followed by the
     * payload; for example a 3-byte payload yields an 11-byte buffer whose second int is 3.
     */
    private OutgoingPacket buildPacket(byte[] data) {
        int packetLength = data.length;
        int version = 13417420;
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeInt(version);
        buffer.writeInt(packetLength);
        buffer.writeBytes(data);

        return new OutgoingPacket(buffer, address);
    }


    /**
     * An active channel is closed and its handler removed; otherwise the pending bind future is
     * cancelled. Pipeline removal errors are swallowed either way.
     */
    @Override
    public void onComplete() {
        detach:
        if(channelFuture != null  && channelFuture.channel() != null && channelFuture.channel().isActive()){
            channelFuture.channel().close();
            try {
                if(channelFuture.channel().pipeline() != null){
                    channelFuture.channel().pipeline().remove(SocketMessageHandler.class.getSimpleName());
                }
            }catch (Exception e2){}
        }else if(channelFuture != null){
            try {
                channelFuture.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
                // skip the pipeline cleanup, the event group is still shut down
                break detach;
            }
            try {
                if(channelFuture.channel() != null && channelFuture.channel().pipeline() != null){
                    channelFuture.channel().pipeline().remove(SocketMessageHandler.class.getSimpleName());
                } }catch (Exception e2){}
        }
        // Runs on every path, including the labelled break, so the loop threads are always asked
        // to stop.
        if (eventGroup != null) {
            eventGroup.shutdownGracefully();
        }
    }
}
