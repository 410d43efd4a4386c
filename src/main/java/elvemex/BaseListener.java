package elvemex;

/**
 * A listener that the main screen holds for its pages; it has no callbacks of its own.
 */
public interface BaseListener {
}
