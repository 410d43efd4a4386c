package elvemex;

/**
 * Result of a report request: the raw result on success, an error text otherwise.
 */
public interface ReportCallback {
    void onSuccess(String result);
    void onError(String error);
}
