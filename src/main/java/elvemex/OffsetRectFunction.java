package elvemex;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetRectFunction implements RectMapper {

  private final float offset;
  private final RectMapper delegate;

  /**
   * Constructs a new function that wraps the given {@link RectMapper} by
   * adding the given offset to every result computed by measure.
   *
   * @param offset The offset to add to measured sizes.
   * @param delegate The function that will return the size to add the offset to.
   */
  public OffsetRectFunction(float offset, RectMapper delegate) {

    // Unwrap nested offset functions and sum their offsets
    while (delegate instanceof OffsetRectFunction) {
      OffsetRectFunction inner = (OffsetRectFunction) delegate;
      delegate = inner.delegate;
      offset += inner.offset;
    }
    this.delegate = delegate;
    this.offset = offset;
  }

  @Override
  public float measure(RectF rect) {
    // The result is clamped so it never drops below zero.
    return Math.max(0, delegate.measure(rect) + offset);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OffsetRectFunction)) return false;
    OffsetRectFunction other = (OffsetRectFunction) o;

    // Equality uses the flattened delegate and summed offset.
    if (delegate.equals(other.delegate) && offset == other.offset)
      return true;
    return false;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{delegate, offset});
  }
}
