/*
 * A process-wide singleton, created when the class loads, that owns one DefaultConfig; every
 * caller of getDefaultConfig gets that same instance.
 */
package elvemex;

/**
 * Hands out the one DefaultConfig of the process.
 */
public final class ConfigProvider {

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private final DefaultConfig defaultConfig = new DefaultConfig();

    private ConfigProvider() {
    }

    public static ConfigProvider get() {
        return INSTANCE;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }
}
