package elvemex;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface ByteSink2 extends Closeable, Flushable {
  /**
   * Writes byteCount bytes taken from source.
   */
  void write(Buffer source, long byteCount) throws IOException;

  /** Pushes all buffered bytes to their final destination. */
  @Override void flush() throws IOException;

  /**
   * Returns the timeout for this sink.
   */
  public Timeout timeout();

  /**
   * Pushes all buffered bytes to their final destination and releases the resources held by this
   * sink.
   */
  @Override void close() throws IOException;
}
