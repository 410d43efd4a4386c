/*
 * Encrypts and decrypts data with Triple DES in CBC mode with PKCS5 padding. The byte-level
 * methods build the key from the key string's default-charset bytes and get the IV from
 * CipherIvGenerator using the iv string. The Base64 methods wrap them through Base64Codec. Any
 * exception, such as a key of the wrong length, bad padding or an unknown transformation, is
 * caught and turned into a null result rather than thrown.
 */
package elvemex;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    public static String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    public static byte[] encrypt(String key, byte[] data, String iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,
                    new IvParameterSpec(CipherIvGenerator.generateIv(cipher, iv)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(String key, byte[] data, String iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec,
                    new IvParameterSpec(CipherIvGenerator.generateIv(cipher, iv)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptToBase64(String key, String raw, String iv) {
        try {
            return Base64Codec.encode(encrypt(key, raw.getBytes(), iv));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptFromBase64(String key, String base64, String iv) {
        try {
            byte[] decrypt = decrypt(key, Base64Codec.decode(base64), iv);
            // When decrypt fails it returns null, and new String then throws; the catch turns that
            // into a null result too.
            return new String(decrypt);
        } catch (Exception e) {
            return null;
        }
    }
}
