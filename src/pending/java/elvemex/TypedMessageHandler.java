package elvemex;

public abstract class TypedMessageHandler<I extends Object> extends ChannelDuplexHandler {

    private final TypeParameterMatcher matcher;
    private final boolean autoRelease;

    protected TypedMessageHandler() {
        this(true);
    }

    protected TypedMessageHandler(boolean autoRelease) {
        matcher = TypeParameterMatcher.findMatcher(this, TypedMessageHandler.class, "I");
        this.autoRelease = autoRelease;
    }

    public boolean acceptInboundMessage(Object msg) throws Exception {
        return matcher.matches(msg);
    }

    @Override
    public void channelRead(ChannelContext ctx, Object msg) throws Exception {
        boolean release = true;
        try {
            if (acceptInboundMessage(msg)) {
                messageReceived(ctx, (I) msg);
            } else {
                // Forwarded messages belong to the next handler, so they are not released here.
                release = false;
                ctx.fireChannelRead(msg);
            }
        } finally {
            if (autoRelease && release) {
                ReferenceCounts.release(msg);
            }
        }
    }

    protected abstract void messageReceived(ChannelContext ctx, I msg) throws Exception;
}
