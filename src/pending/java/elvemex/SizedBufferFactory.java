/*
 * Buffer factory whose sinks all report the same fixed size, chosen at construction.
 */
package elvemex;

public class SizedBufferFactory extends BufferFactory {
  private final int bufferSize;

  public SizedBufferFactory(int bufferSize) {
    // Zero or negative sizes throw IllegalArgumentException naming the value.
    if (bufferSize > 0) {
      this.bufferSize = bufferSize;
    } else {
      throw new IllegalArgumentException(new StringBuilder("bufferSize must greater than 0: ").append(bufferSize).toString());
    }
  }

  @Override
  public BufferAllocator.Sink createSink() {
    // Each call returns a new holder carrying the configured size.
    return new SizeHolder(this.bufferSize);
  }

  private final class SizeHolder extends Holder {
    private final int size;

    public SizeHolder(int size) {
      this.size = size;
    }

    @Override
    public int getSize() {
      return this.size;
    }
  }
}
