/*
 * Converts between byte arrays and hexadecimal text, two characters per byte, writing uppercase
 * digits.
 */
package elvemex;

public class HexUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // The & 0x0F masks drop the sign bits that >> carries in for negative bytes, so byte -1
        // (0xFF) becomes "FF".
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]); // 取高4位
            sb.append(HEX_DIGITS[b & 0x0F]);        // 取低4位
        }
        return sb.toString();
    }

    /**
     * Reading accepts upper or lower case through Character.digit, so "0aFF" gives the bytes 0x0A
     * and 0xFF (-1).
     */
    public static byte[] hexToBytes(String from) {
        return decodeHex(from.toCharArray());
    }

    private static byte[] decodeHex(char[] data) {
        // Odd lengths are rejected because each byte needs exactly two characters. Empty input
        // yields an empty array.
        if ((data.length & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] result = new byte[data.length >> 1];
        // j advances two characters per pass while i advances one output byte.
        for (int i = 0, j = 0; j < data.length; i++) {
            int f = Character.digit(data[j], 16);
            if (f == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            j++;
            f = (f << 4) | Character.digit(data[j], 16);
            if (f == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            j++;
            result[i] = (byte) (f & 0xFF);
        }
        return result;
    }
}
