package elvemex;

import java.util.logging.Logger;

/**
 * Logger factory which creates a {@code java.util.logging.Logger}
 * as the internal logger.
 */
public class JdkLoggerFactory extends LoggerFactory {

    /**
     * Shared instance so callers need not use the deprecated constructor.
     */
    public static final LoggerFactory DEFAULT = new JdkLoggerFactory();

    @Deprecated
    public JdkLoggerFactory() {
    }

    @Override
    public Logger2 getLogger(String name) {
        // Each call wraps whatever Logger java.util.logging returns for that name.
        return new JdkLogger(Logger.getLogger(name));
    }
}
