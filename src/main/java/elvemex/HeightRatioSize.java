/*
 * Maps a rectangle to a single size equal to a fixed ratio of its height. Equality and hashing
 * both depend only on that ratio.
 */
package elvemex;

import android.graphics.RectF;

import java.util.Arrays;

public final class HeightRatioSize implements RectMapper {

  private final float ratio;

  public HeightRatioSize(float ratio) {
    this.ratio = ratio;
  }

  @Override public float measure(RectF rect) {
    // For example, ratio 0.5 and a height of 40 give 20.
    return ratio * rect.height();
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof HeightRatioSize)) return false;

    return ratio == ((HeightRatioSize) o).ratio;
  }

  @Override public int hashCode() {
    return Arrays.hashCode(new Object[]{ratio});
  }
}
