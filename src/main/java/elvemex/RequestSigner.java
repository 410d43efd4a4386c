/*
 * Provides two stateless MD5 helpers. One streams a file through a digest and hex-encodes the
 * result; the other hashes a string and left-pads its hex form to 32 characters.
 */
package elvemex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class RequestSigner {

    /**
     * Lookup tables indexed by a nibble value from 0 to 15, giving that nibble's hex character.
     */
    public static final char[] UPPER_HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    public static final char[] LOWER_HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 获取文件MD5
     */
    public static String fileMd5(File file, boolean uppercase) {
        // Returns the hex digest in the chosen case, or an empty string when the file is null,
        // cannot be read, or MD5 is unavailable. Errors are printed, not thrown.
        byte[] digestData;
        FileInputStream fileInputStream = null;
        try {
            if (file != null) {
                fileInputStream = new FileInputStream(file);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                DigestInputStream digestInputStream = new DigestInputStream(fileInputStream, md5);
                byte[] buffer = new byte[256 * 1024];
                // The loop body is empty because DigestInputStream feeds every byte it reads into
                // the digest, so reading to the end of the stream is all that is needed.
                while (digestInputStream.read(buffer) > 0) {
                }
                digestData = digestInputStream.getMessageDigest().digest();
            } else {
                digestData = null;
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            digestData = null;
        } finally {
            // Closing the stream in finally releases the file handle after both success and
            // failure.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (digestData != null) {
            char[] hexDigits = uppercase ? UPPER_HEX_DIGITS : LOWER_HEX_DIGITS;
            int length = digestData.length;
            if (length > 0) {
                // Two characters per byte, so a 16-byte MD5 digest yields 32 characters.
                char[] hexChars = new char[length << 1];
                int index = 0;
                for (int i = 0; i < length; i++) {
                    byte byteValue = digestData[i];
                    // The mask after the shift removes sign extension. For byte 0xAB (-85), -85 >>
                    // 4 is -6, and -6 & 0xf gives index 10; -85 & 0xf gives 11. In lowercase these
                    // are 'a' then 'b'.
                    hexChars[index++] = hexDigits[byteValue >> 4 & 0xf];
                    hexChars[index++] = hexDigits[byteValue & 0xf];
                }
                return new String(hexChars);
            }
        }
        return "";
    }

    /**
     * md5加密
     */
    public static String md5(String source) {
        byte[] data;
        try {
            MessageDigest instance = MessageDigest.getInstance("md5");
            data = instance.digest(source.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the input string is returned unchanged instead of a hash.
            return source;
        }
        // Signum 1 reads the digest as a positive number, so the hex form has no minus sign.
        // Leading zero nibbles are dropped, though; a digest starting with 0x0F gives 31
        // characters, which the loop pads back to 32.
        BigInteger toBeConverted = new BigInteger(1, data);
        String hashText = toBeConverted.toString(16);
        while (hashText.length() < 32) {
            hashText = "0" + hashText;
        }
        return hashText;
    }
}
