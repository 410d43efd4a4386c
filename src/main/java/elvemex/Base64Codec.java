/*
 * Converts between bytes and Base64 text and keeps no shared state. decode accepts both the
 * standard and URL-safe symbols, skips whitespace and trailing padding, and returns null on
 * malformed input. encode and encodeUrlSafe both call encodeWithAlphabet and differ only in the
 * table that supplies the last two symbols.
 */
package elvemex;

import java.io.UnsupportedEncodingException;

final class Base64Codec {

    private static final byte[] STANDARD_ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '+', '/'
    };
    private static final byte[] URL_SAFE_ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '-', '_'
    };

    public static byte[] decode(String str) {
        int length = str.length();
        // Strips padding and whitespace from the end only; an '=' earlier in the text reaches the
        // invalid branch below and makes decode return null.
        while (length > 0) {
            char c = str.charAt(length - 1);
            if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                break;
            }
            length--;
        }
        // Upper bound on the output size, computed in long so length*6 cannot overflow; interior
        // whitespace is counted too, so the result may be trimmed at the end.
        byte[] out = new byte[(int) (length * 6L / 8L)];
        int bits = 0;
        int count = 0;
        int outPos = 0;
        for (int inPos = 0; inPos < length; inPos++) {
            char symbol = str.charAt(inPos);
            if (symbol >= 'A' && symbol <= 'Z') {
                symbol = (char) (symbol - 'A');
            } else if (symbol >= 'a' && symbol <= 'z') {
                // Lowercase maps to 26..51 ('a' is 97, minus 71 gives 26); digits below map to
                // 52..61 ('0' is 48, plus 4 gives 52).
                symbol = (char) (symbol - 71);
            } else if (symbol >= '0' && symbol <= '9') {
                symbol = (char) (symbol + 4);
            } else if (symbol == '+' || symbol == '-') {
                // '+' and '-' both become 62, and '/' and '_' both become 63, so text in either
                // alphabet decodes.
                symbol = '>';
            } else if (symbol == '/' || symbol == '_') {
                symbol = '?';
            } else if (symbol == '\n' || symbol == '\r' || symbol == ' ' || symbol == '\t') {
                // whitespace is skipped
                continue;
            } else {
                return null;
            }
            // Older bits move above bit 23 and are never read again, because each write takes its
            // byte from bits 0..23.
            bits = (bits << 6) | ((byte) symbol);
            count++;
            if (count % 4 == 0) {
                int second = outPos + 1;
                out[outPos] = (byte) (bits >> 16);
                int third = second + 1;
                out[second] = (byte) (bits >> 8);
                out[third] = (byte) bits;
                outPos = third + 1;
            }
        }
        int remainder = count % 4;
        // One leftover symbol holds only 6 bits, too few for a byte.
        if (remainder == 1) {
            return null;
        }
        if (remainder == 2) {
            // Two symbols hold 12 bits; shifting left 12 then right 16 keeps their top 8 bits and
            // drops the 4 pad bits.
            out[outPos] = (byte) ((bits << 12) >> 16);
            outPos++;
        } else if (remainder == 3) {
            // Three symbols hold 18 bits, and shifting by 6 fills 24 so two bytes come out.
            // Example: "TWE=" leaves T=19, W=22, E=4, which give the bytes 0x4D 0x61, "Ma".
            int shifted = bits << 6;
            int second = outPos + 1;
            out[outPos] = (byte) (shifted >> 16);
            outPos = second + 1;
            out[second] = (byte) (shifted >> 8);
        }
        if (outPos == out.length) {
            return out;
        }
        byte[] trimmed = new byte[outPos];
        System.arraycopy(out, 0, trimmed, 0, outPos);
        return trimmed;
    }

    public static String encode(byte[] data) {
        return encodeWithAlphabet(data, STANDARD_ALPHABET);
    }

    public static String encodeUrlSafe(byte[] data) {
        return encodeWithAlphabet(data, URL_SAFE_ALPHABET);
    }

    /**
     * Output is ceil(n/3)*4 symbols, so 2 bytes give 4 symbols and an empty array gives an empty
     * string; a null array fails at data.length.
     */
    private static String encodeWithAlphabet(byte[] data, byte[] alphabet) {
        int inPos = 0;
        byte[] out = new byte[(((data.length + 2) / 3) * 4)];
        int length = data.length - (data.length % 3);
        int outPos = 0;
        while (inPos < length) {
            int second = outPos + 1;
            out[outPos] = alphabet[(data[inPos] & 255) >> 2];
            int third = second + 1;
            out[second] = alphabet[((data[inPos] & 3) << 4) | ((data[inPos + 1] & 255) >> 4)];
            int fourth = third + 1;
            out[third] = alphabet[((data[inPos + 1] & 15) << 2) | ((data[inPos + 2] & 255) >> 6)];
            outPos = fourth + 1;
            out[fourth] = alphabet[data[inPos + 2] & 63];
            inPos += 3;
        }
        int remainder = data.length % 3;
        // 61 is the '=' padding character
        if (remainder == 1) {
            int second = outPos + 1;
            out[outPos] = alphabet[(data[inPos] & 255) >> 2];
            int third = second + 1;
            out[second] = alphabet[(data[inPos] & 3) << 4];
            out[third] = 61;
            out[third + 1] = 61;
        } else if (remainder == 2) {
            int second = outPos + 1;
            out[outPos] = alphabet[(data[inPos] & 255) >> 2];
            int third = second + 1;
            out[second] = alphabet[((data[inPos] & 3) << 4) | ((data[inPos + 1] & 255) >> 4)];
            out[third] = alphabet[(data[inPos + 1] & 15) << 2];
            out[third + 1] = 61;
        }
        try {
            return new String(out, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
}
