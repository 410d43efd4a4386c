package elvemex;

/**
 * Sets up a new channel (its pipeline) when Bootstrap opens it.
 */
public abstract class ChannelInitializer<C extends ClientChannel> {
    protected abstract void initChannel(C channel) throws Exception;
}
