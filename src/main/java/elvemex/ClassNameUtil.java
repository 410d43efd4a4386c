/*
 * Holds small static string helpers: a line separator found once by formatting %n, hexadecimal
 * lookup tables for all 256 byte values built in the static block, simple class names, and a
 * null-or-empty check.
 */
package elvemex;

import java.util.Formatter;

public final class ClassNameUtil {

    public static final String LINE_SEPARATOR;

    /**
     * Both tables are indexed by byte value from 0 to 255. HEX_PAIRS always holds two characters,
     * so 10 gives "0a", while HEX_DIGITS has no padding, so 10 gives "a".
     */
    private static final String[] HEX_PAIRS = new String[256];
    private static final String[] HEX_DIGITS = new String[256];

    static {
        Formatter formatter = new Formatter();
        String lineSeparator = "\n";
        try {
            // Formatter renders %n as the platform line separator; if that fails, the "\n" default
            // stays.
            lineSeparator = formatter.format("%n").toString();
        } catch (Exception ignored) {
            // keep the default separator
        } finally {
            formatter.close();
        }
        LINE_SEPARATOR = lineSeparator;

        int i;
        for (i = 0; i < 10; i++) {
            HEX_PAIRS[i] = new StringBuilder(2).append('0').append(i).toString();
            HEX_DIGITS[i] = String.valueOf(i);
        }

        for (; i < 16; i++) {
            final char ch = (char) ('a' + i - 10);
            HEX_PAIRS[i] = new StringBuilder(2).append('0').append(ch).toString();
            HEX_DIGITS[i] = String.valueOf(ch);
        }

        // From 16 up, Integer.toHexString already yields two digits, for example 255 gives "ff",
        // so no zero is prepended.
        for (; i < HEX_PAIRS.length; i++) {
            String hexString = Integer.toHexString(i);
            HEX_PAIRS[i] = new StringBuilder(2).append(hexString).toString();
            HEX_DIGITS[i] = hexString;
        }
    }

    private ClassNameUtil() {
    }

    /**
     * 返回低8位的两位十六进制字符串
     */
    public static String toHex(int value) {
        // Masking keeps only the low byte, so negative or large values still index inside the
        // table; for example, 0x1ff gives "ff".
        return HEX_PAIRS[value & 0xff];
    }

    public static String describeObject(Object o) {
        return o == null ? "null_object" : simpleClassName(o.getClass());
    }

    /**
     * Extract simple class name for the given class.
     *
     * @param clazz the class to find name for.
     * @return simple name of the given class.
     */
    public static String simpleClassName(final Class<?> clazz) {
        final String className = Preconditions.requireNonNull(clazz, "clazz").getName();
        final int packageEndIndex = className.lastIndexOf('.');
        // The result is everything after the last dot of the binary name, so a nested class keeps
        // its outer name, as in Outer$Inner.
        return packageEndIndex > -1 ? className.substring(packageEndIndex + 1) : className;
    }

    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }
}
