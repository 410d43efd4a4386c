/*
 * Sends bitmap calls straight to a BitmapPool and sends byte and int array calls to an ArrayPool
 * if one is given. With a null ArrayPool, each get allocates a new array and each put does
 * nothing.
 */
package elvemex;

import android.graphics.Bitmap;

/** Translates interface calls for a BitmapArrayPool into calls for a {@link BitmapPool} and an {@link ArrayPool}. */
public final class BitmapPoolAdapter implements ImageSource.BitmapArrayPool {
  private final BitmapPool bitmapPool;
  private final ArrayPool arrayPool;

  public BitmapPoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
    this.bitmapPool = bitmapPool;
    this.arrayPool = arrayPool;
  }

  @Override
  public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
    // bitmapPool is used without a null check, so it must be non-null for bitmap calls.
    return bitmapPool.get(width, height, config);
  }

  @Override
  public void putBitmap(Bitmap bitmap) {
    bitmapPool.put(bitmap);
  }

  @Override
  public byte[] getBytes(int size) {
    // With no array pool, getBytes(1024) returns a new byte[1024] and that array is never
    // recycled.
    if (arrayPool == null) {
      return new byte[size];
    }

    return arrayPool.get(size, byte[].class);
  }

  @Override
  public void putBytes(byte[] bytes) {
    if (arrayPool == null) {
      return;
    }

    arrayPool.put(bytes);
  }

  @Override
  public int[] getIntArray(int size) {
      if (arrayPool == null) {
      return new int[size];
    }

    return arrayPool.get(size, int[].class);
  }

  @Override
  public void putIntArray(int[] array) {
      if (arrayPool == null) {
      return;
    }

    arrayPool.put(array);
  }
}
