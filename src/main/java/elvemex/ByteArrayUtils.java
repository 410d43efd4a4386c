/*
 * Low-level byte helpers: a bounds check for offset and length, a way to throw checked exceptions
 * without declaring them, a range compare of two arrays, and byte-order reversal for short, int
 * and long.
 */
package elvemex;

import java.nio.charset.Charset;

final class ByteArrayUtils {

  /** A constant for the UTF-8 Charset. */
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // ORing offset and byteCount is negative when either one is; comparing size minus offset
    // avoids the overflow that offset plus byteCount could cause. For example, size 10, offset 4,
    // byteCount 7 throws because 6 is less than 7.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  /**
   * Uses generics to throw any throwable as if unchecked.
   *
   * @param throwable the throwable to rethrow
   */
  public static void sneakyRethrow(Throwable throwable) {
    throwAsUnchecked(throwable);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwAsUnchecked(Throwable t) throws T {
    // The cast is erased, so the exception is thrown unchanged while callers need not declare it.
    throw (T) t;
  }

  public static boolean arrayRangeEquals(
      byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    // Indexes are not checked beforehand; a byteCount of zero returns true.
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) {
        return false;
      }
    }
    return true;
  }

  public static int reverseInt(int i) {
    // Reverses byte order, so 0x11223344 becomes 0x44332211; the last unsigned shift leaves only
    // the top byte, so it needs no mask.
    int reversed = i & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= i >>> 8;
    return reversed;
  }

  public static long reverseLong(long i) {
    long reversed = i & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    reversed <<= 8;
    reversed |= i >>> 8;
    return reversed;
  }

  public static short reverseShort(short s) {
    // Masking stops sign extension, so the high byte is read unsigned before the swap.
    int i = s & 0xffff;
    int reversed = (i & 0xff);
    reversed <<= 8;
    reversed |= (i >>>= 8) & 0xff;
    return (short) reversed;
  }

}
