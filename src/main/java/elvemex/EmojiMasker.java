/*
 * Replaces emoji-like characters in a string with asterisks, char by char, using a fixed list of
 * code point ranges.
 */
package elvemex;

public class EmojiMasker {
  /**
   * Null input gives an empty string. The loop walks UTF-16 chars, so a character above 0xFFFF
   * such as U+1F600 is seen first as its full code point and then as its low surrogate
   * (0xDC00–0xDFFF). Both match, giving two asterisks.
   */
  public static String mask(String toMask) {
    StringBuilder builder = new StringBuilder();

    if (toMask != null) {
      for(int i=0;i<toMask.length();i++) {
        int codePoint = toMask.codePointAt(i);

        if (!isEmojiCodePoint(codePoint)) {
          builder.append(toMask.charAt(i));
        } else {
          builder.append("*");
        }
      }

    }

    return builder.toString();
  }

  /**
   * True for the listed symbol, punctuation, surrogate, private-use and variation-selector ranges,
   * and for every code point outside the Basic Multilingual Plane.
   */
  private static boolean isEmojiCodePoint(int codePoint) {

    if ((codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号与符号字体
            || codePoint == 0x303D
            || codePoint == 0x2049
            || codePoint == 0x203C
            || (codePoint >= 0x2000 && codePoint <= 0x200F)
            || (codePoint >= 0x2028 && codePoint <= 0x202F)
            || codePoint == 0x205F
            || (codePoint >= 0x2065 && codePoint <= 0x206F)
            /* 标点符号占用区域 */
            || (codePoint >= 0x2100 && codePoint <= 0x214F)// 字母符号
            || (codePoint >= 0x2300 && codePoint <= 0x23FF)// 各种技术符号
            || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)

            || (codePoint >= 0x2900 && codePoint <= 0x297F)

            || (codePoint >= 0x3200 && codePoint <= 0x32FF) // 圆圈中的 CJK 字母和月份

            || (codePoint >= 0xD800 && codePoint <= 0xDFFF)// 高低位替代符保留区域
            || (codePoint >= 0xE000 && codePoint <= 0xF8FF)// 私有保留区域
            || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)// 变异选择器
            || codePoint >= 0x10000// 基本平面以外的字符

      ) {
      return true;
    }
    return false;
  }
}
