/*
 * Netty inbound handler that turns each received message's payload into an okio ByteString and
 * passes it, along with the stored eventCallback, to listener.onSuccess. A closed channel is
 * reported to the listener as state -1, a reader-idle event closes the channel, and any exception
 * is printed before the context is closed.
 */
package elvemex;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class SocketMessageHandler extends SimpleChannelInboundHandler<Object> {
    private SendCallback listener;
    private EventCallback eventCallback;


    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Every message is cast to HeartbeatMessage, so the pipeline must deliver only that type
        // here.
        notifyMessage(ctx, (HeartbeatMessage) msg);
    }

    public SocketMessageHandler(SendCallback listener, EventCallback eventCallback) {
        this.listener = listener;
        this.eventCallback = eventCallback;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        if (listener != null) {
            // State -1 with an empty message signals the disconnect.
            listener.onStateChanged(eventCallback, -1, "");
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is passed on down the pipeline before the idle check.
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            final IdleStateEvent stateEvent = (IdleStateEvent) evt;
            final IdleState state = stateEvent.state();
            //读超时：服务器没有数据返回，关闭连接
            if (state == IdleState.READER_IDLE) {
                // Closing here leads to channelInactive, so a read timeout is reported like any
                // other disconnect.
                ctx.channel().close();
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        cause.printStackTrace();
        ctx.close();
    }


    protected void notifyMessage(ChannelHandlerContext ctx, HeartbeatMessage message) throws Exception {
        if (listener != null) {
            listener.onSuccess(eventCallback, okio.ByteString.of(message.getPayload()));
        }
    }
}
