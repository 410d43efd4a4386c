package elvemex;

import org.apache.log4j.Logger;

/**
 * Logger factory which creates a <a href="http://logging.apache.org/log4j/">Log4J</a> logger.
 */
public class Log4jLoggerFactory extends LoggerFactory {

    /** Instance. */
    public static final LoggerFactory instance = new Log4jLoggerFactory();

    /**
     * Deprecated so callers reuse the shared instance instead of constructing new factories.
     */
    @Deprecated
    public Log4jLoggerFactory() { }

    @Override
    public Logger2 getLogger(String name) {
        // Each call wraps a newly looked-up Log4J logger for the given name.
        return new Log4jLogger(Logger.getLogger(name));
    }
}
