package elvemex;

/**
 * Marker type: it adds nothing to Future.
 */
public interface Callback extends Future {
}
