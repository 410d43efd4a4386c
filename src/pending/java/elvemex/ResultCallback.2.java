package elvemex;

public interface ResultCallback {
    /**
     * Receives the GiftMessage produced when an operation completes.
     */
    void onResult(GiftMessage message);
}
