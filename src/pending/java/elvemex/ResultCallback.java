package elvemex;

/**
 * Receives a single Packet as a result.
 */
public interface ResultCallback {
    void onResult(Packet packet);
}
