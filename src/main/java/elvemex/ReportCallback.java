package elvemex;

/**
 * Callback carrying raw byte data and string event pairs.
 */
public interface ReportCallback extends BaseCallback2 {
    void onData(byte[] bArr);

    void onEvent(String name, String value);

}
