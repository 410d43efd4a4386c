package elvemex;

/**
 * A named setting of a ClientChannel, given through Bootstrap.option.
 */
public final class ChannelOption<T> {
    public static final ChannelOption<Boolean> KEEP_ALIVE = new ChannelOption<>("KEEP_ALIVE");
    public static final ChannelOption<TimeoutConfig> TIMEOUT = new ChannelOption<>("TIMEOUT");

    private final String name;

    private ChannelOption(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
