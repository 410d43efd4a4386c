/*
 * Combines ReportCallback and DataSink and adds callbacks for a text value and a short value.
 */
package elvemex;

public interface ValueSink extends ReportCallback, DataSink {
    void acceptText(String text);
    void acceptShort(short value);
}
