package elvemex;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a ClientChannel (SocketClient): the channel type, the threads it runs on, its options and
 * the initializer that sets up its pipeline; connect binds it to a local port.
 */
public class Bootstrap {
    private Class<? extends ClientChannel> channelType = ClientChannel.class;
    private EventGroup group;
    private ChannelInitializer<ClientChannel> initializer;
    private final Map<ChannelOption<?>, Object> options = new HashMap<>();

    public Bootstrap channel(Class<? extends ClientChannel> channelType) {
        this.channelType = channelType;
        return this;
    }

    public Bootstrap group(EventGroup group) {
        this.group = group;
        return this;
    }

    public <T> Bootstrap option(ChannelOption<T> option, T value) {
        options.put(option, value);
        return this;
    }

    public Object option(ChannelOption<?> option) {
        return options.get(option);
    }

    public Bootstrap handler(ChannelInitializer<ClientChannel> initializer) {
        this.initializer = initializer;
        return this;
    }

    /** Binds a new channel to the local port (0: any free port) on the group's threads. */
    public ConnectFuture connect(final int localPort) {
        ClientChannel created;
        try {
            created = channelType.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            ConnectFuture failed = new ConnectFuture(null);
            failed.complete(false, e);
            return failed;
        }
        final ClientChannel channel = created;
        final ConnectFuture future = new ConnectFuture(channel);
        final EventGroup threads = group != null ? group : new EventGroup();
        threads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    channel.open(localPort, threads);
                    if (initializer != null) {
                        initializer.initChannel(channel);
                    }
                    channel.startReading();
                    future.complete(true, null);
                } catch (Exception e) {
                    channel.close();
                    future.complete(false, e);
                }
            }
        });
        return future;
    }
}
