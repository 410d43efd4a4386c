/*
 * Extends BaseCallback2 with callbacks for raw byte data and named string events.
 */
package elvemex;

public interface ReportCallback extends BaseCallback2 {
    void onData(byte[] data);

    void onEvent(String name, String value);

}
