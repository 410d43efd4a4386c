/*
 * Wraps a buffer and reports to a shared tracker. Order calls count as access. Duplicates, slices
 * and sub-buffers are wrapped so they report to the same tracker.
 */
package elvemex;

import java.nio.ByteOrder;

final class TrackedByteBuffer extends BaseByteBuffer {
  private final BufferTracker tracker;

  TrackedByteBuffer(Buffer buffer, BufferTracker tracker) {
    super(buffer);

    this.tracker = tracker;
  }

  @Override
  public boolean hasRemaining() {
    // onRelease fires only when bytes remain; a drained buffer reports nothing.
    boolean remainning = super.hasRemaining();

    if (remainning) {
      this.tracker.onRelease();
    }
    return remainning;
  }

  @Override
  public ByteBuffer order(ByteOrder order) {
    this.tracker.onAccess();

    // The same order returns this buffer; a different order returns a tracked wrapper.
    if (getOrder() != order) {
      return new TrackedWrapper(super.order(order), this.tracker);
    }
    return this;
  }

  @Override
  public ByteBuffer duplicate() {
    return new TrackedWrapper(super.duplicate(), this.tracker);
  }

  @Override
  public ByteBuffer slice(int index, int length) {
    return new TrackedWrapper(super.slice(index, length), this.tracker);
  }

  @Override
  public ByteBuffer subBuffer(int start, int end) {
    return new TrackedWrapper(super.subBuffer(start, end), this.tracker);
  }
}
