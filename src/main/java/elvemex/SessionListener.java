package elvemex;

/**
 * A listener that a session holder may be given for its session.
 */
public interface SessionListener {
}
