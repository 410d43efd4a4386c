package elvemex;

public class SocketMessageHandler extends acdb0bad {
    private SendCallback listener;
    private EventCallback eventCallback;


    @Override
    protected void bacbc(d00ca ctx, Object msg) throws Exception {
        // Every inbound message is cast to HeartbeatMessage; any other type throws a
        // ClassCastException.
        notifyMessage(ctx, (HeartbeatMessage) msg);
    }

    public SocketMessageHandler(SendCallback listener, EventCallback eventCallback) {
        this.listener = listener;
        this.eventCallback = eventCallback;
    }

    @Override
    public void aad(d00ca ctx) throws Exception {
        super.aad(ctx);
        if (listener != null) {
            // Reports the connection state change with code -1 and an empty message.
            listener.onStateChanged(eventCallback, -1, "");
        }
    }

    @Override
    public void aad(d00ca ctx, Object evt) throws Exception {
        super.aad(ctx, evt);
        if (evt instanceof bac0b) {
            final bac0b stateEvent = (bac0b) evt;
            final aaadcacaa state = stateEvent.aad();
            //读超时：服务器没有数据返回，关闭连接
            if (state == aaadcacaa.READER_IDLE) {
                ctx.aad().dcac0dbaa();
            }
        }
    }

    @Override
    public void aad(d00ca ctx, Throwable cause) throws Exception {
        super.aad(ctx, cause);
        // Every exception is logged and the connection closed, with no recovery attempt.
        cause.printStackTrace();
        ctx.dcac0dbaa();
    }


    protected void notifyMessage(d00ca ctx, HeartbeatMessage message) throws Exception {
        if (listener != null) {
            // The payload is wrapped and forwarded only when a listener is set; otherwise it is
            // dropped.
            listener.onSuccess(eventCallback, okio.ByteString.of(message.getPayload()));
        }
    }
}
