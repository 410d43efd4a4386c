package elvemex;

/**
 * Sink that ValueSink extends beside ReportCallback; no caller reads a member of its own.
 */
public interface DataSink {
}
