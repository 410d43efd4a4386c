/*
 * Turns text into a stable name: the 32 lowercase hex digits of its UTF-8 MD5 digest, or a decimal
 * fallback.
 */
package elvemex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A file name for a cached download: the MD5 of its URL in hex.
 */
public class HashUtils {
    public static String hash(String text) {
        try {
            // A null text is hashed as the string "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback is String.hashCode in decimal, which may carry a minus sign.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }
}
