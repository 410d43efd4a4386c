/*
 * Converts between primitive values and byte arrays. The package-private readers and writers work
 * in place at an offset. The public helpers allocate fresh arrays, hand out random bytes from one
 * shared, lazily built SecureRandom, join arrays and encode Base64. The in-place methods and
 * intToBytes put the most significant byte first, while longToBytes and shortToBytes put the least
 * significant byte first, so bytes from one family read back wrongly through the other.
 */
package elvemex;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Big-endian reads and writes at a byte offset. Bounds are left to the array's own index checks.
 */
// 用于 bytes 和 内置类型 之间的位移转换
public final class ByteUtils {
    static byte readByte(byte[] bytes, int pos) {
        return bytes[pos];
    }

    static short readShort(byte[] bytes, int pos) {
        // The high byte is left sign-extended because the cast to short drops the upper bits
        // anyway: {0xFF, 0x80} gives 0xFFFFFF80, which becomes -128.
        return (short) ((bytes[pos] << 8) | (bytes[pos + 1] & 0xff));
    }

    static int readInt24(byte[] bytes, int pos) {
        // The result is unsigned, from 0 to 16777215; {0x01, 0x00, 0x00} gives 65536.
        return ((bytes[pos] & 0xff) << 16) | ((bytes[pos + 1] & 0xff) << 8) | (bytes[pos + 2] & 0xff);
    }

    static int readInt(byte[] bytes, int pos) {
        return ((bytes[pos] & 0xff) << 24) | ((bytes[pos + 1] & 0xff) << 16) | ((bytes[pos + 2] & 0xff) << 8) | (bytes[pos + 3] & 0xff);
    }

    static long readLong(byte[] bytes, int pos) {
        return ((long) (bytes[pos] & 0xff) << 56) | ((long) (bytes[pos + 1] & 0xff) << 48) | ((long) (bytes[pos + 2] & 0xff) << 40) | ((long) (bytes[pos + 3] & 0xff) << 32) | ((long) (bytes[pos + 4] & 0xff) << 24) | ((long) (bytes[pos + 5] & 0xff) << 16) | ((long) (bytes[pos + 6] & 0xff) << 8) | (long) (bytes[pos + 7] & 0xff);
    }

    static void writeByte(byte[] bytes, int pos, int value) {
        bytes[pos] = (byte) (value);
    }

    static void writeShort(byte[] bytes, int pos, int value) {
        // Only the low 16 bits of value are stored; higher bits are dropped.
        bytes[pos] = (byte) (value >>> 8);
        bytes[pos + 1] = (byte) value;
    }

    static void writeInt(byte[] bytes, int pos, int value) {
        bytes[pos] = (byte) (value >>> 24);
        bytes[pos + 1] = (byte) (value >>> 16);
        bytes[pos + 2] = (byte) (value >>> 8);
        bytes[pos + 3] = (byte) (value);
    }

    
    /**
     * Gives the same big-endian layout as writeInt but in a new array: 0x01020304 gives {1, 2, 3,
     * 4}. Casting value % 256 to byte keeps the low eight bits for negatives too, so -1 gives four
     * 0xFF bytes.
     */
    public static byte[] intToBytes( int value ) 
    { 
        byte[] byteRet = new byte[4]; 
        byteRet[3] = (byte) (value % 256);
        value = value >> 8;
        byteRet[2] = (byte) (value % 256);
        value = value >> 8; 
        byteRet[1] = (byte) (value % 256); 
        value = value >> 8;
        byteRet[0] = (byte) (value % 256); 
        return byteRet; 
    }


  // 随机获取一个 short bytes
  public static byte[] randomShortBytes() {
    byte[] bytes = new byte[2];
    getRandom().nextBytes(bytes);
    return bytes;
  }

  /**
   * Puts the least significant byte first: 1L gives {1, 0, 0, 0, 0, 0, 0, 0}.
   */
  public static byte[] longToBytes(long val) {
    byte[] bytes = new byte[8];
    bytes[0] = (byte) (val);
    bytes[1] = (byte) (val >> 8);
    bytes[2] = (byte) (val >> 16);
    bytes[3] = (byte) (val >> 24);
    bytes[4] = (byte) (val >> 32);
    bytes[5] = (byte) (val >> 40);
    bytes[6] = (byte) (val >> 48);
    bytes[7] = (byte) (val >> 56);
    return bytes;
  }


  // 随机获取一个 int bytes
  public static byte[] randomIntBytes() {
    byte[] bytes = new byte[4];
    getRandom().nextBytes(bytes);
    return bytes;
  }

  /**
   * Puts the low byte first: (short) 0x0102 gives {0x02, 0x01}.
   */
  public static byte[] shortToBytes(short val) {
    byte[] bytes = new byte[2];
    bytes[0] = (byte) (val);
    bytes[1] = (byte) (val >> 8);
    return bytes;
  }

  public static byte[] charsToBytes(char ch1, char ch2) {
    byte[] bytes = new byte[2];
    // Keeps only the low eight bits of each char.
    bytes[0] = (byte) (ch1 & 0xff);
    bytes[1] = (byte) (ch2 & 0xff);
    return bytes;
  }

  public static byte[] byteToBytes(byte b) {
    byte[] bytes = new byte[1];
    bytes[0] = b;
    return bytes;
  }

  public static volatile SecureRandom random;

  /**
   * Uses double-checked locking on the volatile field, so at most one SecureRandom is built and
   * later calls skip the lock.
   */
  public static SecureRandom getRandom() {
    if (random != null) {
      return random;
    }
    synchronized (ByteUtils.class) {
      if (random == null) {
        random = new SecureRandom();
      }
    }
    return random;
  }

  // 将多个数组合并成一个
  public static byte[] concat(byte[]... bytes) {
    int length = 0;
    for (byte[] b : bytes) {
      length += b.length;
    }
    // The first array is copied and padded with zeros to the total length, and the rest fill in
    // after it: {1, 2} and {3} give {1, 2, 0}, then {1, 2, 3}. With no arguments the result is
    // null.
    byte[] result = null;
    int from = 0;
    for (byte[] b : bytes) {
      if (result == null) {
        result = Arrays.copyOf(b, length);
        from = b.length;
      } else {
        System.arraycopy(b, 0, result, from, b.length);
        from += b.length;
      }
    }
    return result;
  }


  /**
   * 将字节数组转换为 Base64 字符串
   * @param bytes 字节数组
   * @return Base64 编码的字符串
   */
  public static String toBase64(byte[] bytes) {
    // Uses no trailing '=' and no line breaks, so one byte encodes to two characters.
    return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
  }

  /**
   * Uppercase hex digits, where index i holds the digit for value i.
   */
  public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
}
