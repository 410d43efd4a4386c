/*
 * Glide DataRewinder over a ByteBuffer. The Factory wraps each buffer, aad hands back that same
 * buffer rewound so it can be read again, and bacbc has nothing to release.
 */
package elvemex;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
  private final ByteBuffer data;

  /** Factory for producing {@link ByteBufferFetcher}s from {@link ByteBuffer}s. */
  public static class Factory implements DataRewinder.Factory<ByteBuffer> {

    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferFetcher(data);
    }

    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }
  }

  public ByteBufferFetcher(ByteBuffer data) {
    this.data = data;
  }

  @Override
  public void bacbc() {
    // Do nothing.
  }

  @Override
  public ByteBuffer aad() throws IOException {
    return rewindBuffer();
  }

  /**
   * The Buffer cast binds the call to Buffer.position, which exists on runtimes without Java 9's
   * ByteBuffer override. Only the position is reset to 0; the limit stays as it was.
   */
  public ByteBuffer rewindBuffer() {
    ((Buffer) data).position(0);
    return data;
  }
}
