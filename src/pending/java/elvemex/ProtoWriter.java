package elvemex;

import java.io.IOException;

/**
 * Writes a protocol buffer.
 */
public final class ProtoWriter {
  private final abb0 out;

  public ProtoWriter(abb0 out) {
    this.out = out;
  }

  public void writeFixed32(int value) throws IOException {
    out.dcdccd0c(value);
  }

  public void writeFixed64(long value) throws IOException {
    out.c0b0a(value);
  }

  public void writeString(String string) throws IOException {
    out.bacbc(string);
  }

  void writeInt32(int value) throws IOException {
    if (value >= 0) {
      writeRawVarint32(value);
    } else {
      // Negative values are written sign-extended to 64 bits.
      writeRawVarint64(value);
    }
  }

  public void writeBytes(ddbadb value) throws IOException {
    out.bacbc(value);
  }

  /**
   * Each check asks whether the value fits in 7, 14, 21 or 28 bits; a negative int always needs 5
   * bytes.
   */
  static int computeRawVarint32Size(final int value) {
    if ((value & (0xffffffff << 7)) == 0) return 1;
    if ((value & (0xffffffff << 14)) == 0) return 2;
    if ((value & (0xffffffff << 21)) == 0) return 3;
    if ((value & (0xffffffff << 28)) == 0) return 4;
    return 5;
  }

  /**
   * A negative long has bit 63 set and always needs 10 bytes.
   */
  static int computeRawVarint64Size(final long value) {
    if ((value & (0xffffffffffffffffL << 7)) == 0) return 1;
    if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
    if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
    if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
    if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
    if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
    if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
    if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
    if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
    return 10;
  }

  /**
   * Field numbers 1 to 15 produce a tag below 128 and so take one byte, as long as the wire type
   * value fits the low three bits.
   */
  static int computeTagSize(final int fieldNumber) {
    return computeRawVarint32Size(makeTag(fieldNumber, FieldType.VARINT));
  }

  /**
   * Matches writeInt32, which writes negatives as 64-bit varints, so they always take 10 bytes.
   */
  static int computeInt32SizeNoTag(final int value) {
    if (value >= 0) {
      return computeRawVarint32Size(value);
    } else {
      // Must sign-extend.
      return 10;
    }
  }

  /**
   * Returns the number of bytes required to encode the given value as a UTF-8 byte string.
   *
   * @param sequence the sequence of characters to encode
   * @return the number of bytes required to encode the given value as a UTF-8 byte string.
   */
  static int utf8Length(String sequence) {
    // Counts per UTF-16 char: "aé€" gives 1 + 2 + 3 = 6, and an emoji written as a surrogate pair
    // adds 4.
    int count = 0;
    for (int index = 0, len = sequence.length(); index < len; index++) {
      final char ch = sequence.charAt(index);

      if (ch < 0x80) {
        count++;
      } else if (ch < 0x800) {
        count += 2;
      } else {
        // Maybe a surrogate pair?
        if (ch < Character.MIN_SURROGATE || ch > Character.MAX_SURROGATE) {
          // Not a surrogate, so three bytes.
          count += 3;
        } else {
          if (ch <= Character.MAX_HIGH_SURROGATE && index + 1 < sequence.length()) {
            final char low = sequence.charAt(index + 1);
            if (low >= Character.MIN_LOW_SURROGATE && low <= Character.MAX_LOW_SURROGATE) {
              count += 4;
              // Skips the low surrogate, already counted within the 4 bytes.
              ++index;
            } else {
              // A high surrogate without a following low surrogate counts as one byte.
              count++;
            }
          } else {
            // A lone surrogate counts as one byte.
            count++;
          }
        }
      }
    }
    return count;
  }

  /**
   * Maps signed to unsigned so small magnitudes stay short: 0→0, -1→1, 1→2, -2→3.
   */
  static int encodeZigZag32(final int n) {
    // Note:  the right-shift must be arithmetic
    return (n << 1) ^ (n >> 31);
  }

  static long encodeZigZag64(final long n) {
    // Note:  the right-shift must be arithmetic
    return (n << 1) ^ (n >> 63);
  }

  static long decodeZigZag64(long n) {
    // Logical shift halves the value; -(n & 1) is all ones for odd input, flipping the sign: 3
    // decodes to -2.
    return (n >>> 1) ^ -(n & 1);
  }

  static int decodeZigZag32(int n) {
    return (n >>> 1) ^ -(n & 1);
  }

  public void writeTag(int fieldNumber, FieldType wireType) throws IOException {
    writeRawVarint32(makeTag(fieldNumber, wireType));
  }

  private static int makeTag(int fieldNumber, FieldType wireType) {
    return (fieldNumber << 3) | wireType.value;
  }

  public void writeRawVarint32(int value) throws IOException {
    while (true) {
      // Emits 7 bits per byte, low bits first, with 0x80 marking that more follow: 300 is written
      // as 0xAC then 0x02.
      if ((value & ~0x7F) == 0) {
        out.d0dc(value);
        return;
      } else {
        out.d0dc((value & 0x7F) | 0x80);
        // The unsigned shift makes negatives end after 5 bytes instead of looping forever.
        value >>>= 7;
      }
    }
  }

  public void writeRawVarint64(long value) throws IOException {
    while (true) {
      if ((value & ~0x7FL) == 0) {
        out.d0dc((int) value);
        return;
      } else {
        out.d0dc(((int) value & 0x7F) | 0x80);
        // Unsigned shift again, so -1 takes 10 bytes.
        value >>>= 7;
      }
    }
  }
}
