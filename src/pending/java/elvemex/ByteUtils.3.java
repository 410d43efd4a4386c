package elvemex;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

// 用于 bytes 和 内置类型 之间的位移转换
public class ByteUtils {

  // 随机获取一个 short bytes
  public static byte[] randomShortBytes() {
    byte[] bytes = new byte[2];
    getRandom().nextBytes(bytes);
    return bytes;
  }

  /**
   * Little-endian: the lowest byte goes first. For example 0x0102 gives {0x02, 0x01, 0, 0, 0, 0,
   * 0, 0}.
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

  public static byte[] shortToBytes(short val) {
    byte[] bytes = new byte[2];
    // Little-endian: 0x1234 gives {0x34, 0x12}.
    bytes[0] = (byte) (val);
    bytes[1] = (byte) (val >> 8);
    return bytes;
  }

  public static byte[] charsToBytes(char ch1, char ch2) {
    byte[] bytes = new byte[2];
    // Keeps only the low 8 bits of each char; the high byte is dropped.
    bytes[0] = (byte) (ch1 & 0xff);
    bytes[1] = (byte) (ch2 & 0xff);
    return bytes;
  }

  public static byte[] byteToBytes(byte b) {
    byte[] bytes = new byte[1];
    bytes[0] = b;
    return bytes;
  }

  /**
   * Volatile so that double-checked locking in getRandom publishes a fully built instance.
   */
  public static volatile SecureRandom random;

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
    byte[] result = null;
    int from = 0;
    for (byte[] b : bytes) {
      if (result == null) {
        // The first array is copied with padding up to the total length, and the later ones are
        // copied after it.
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
    // No padding and no line breaks, so 2 bytes encode to 3 characters instead of 4.
    return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
  }

  public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
}
