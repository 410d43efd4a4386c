/*
 * Decrypts hex-encoded ciphertext with a key derived from four hex-encoded parts, with 5000 passed
 * to the derivation. combine returns its input unchanged when no key exists, and returns the
 * caller's fallback when hex decoding, decryption or UTF-8 decoding fails.
 */
package elvemex;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;

class SecretStringDecryptor implements StringCombiner {
    private SecretKey key;

    SecretStringDecryptor(String keyPart1, String keyPart2, String keyPart3, String keyPart4) throws InvalidKeySpecException, NoSuchAlgorithmException, IllegalArgumentException {
        // If any part is null, the key stays null and combine passes its input through
        // undecrypted.
        if (keyPart1 != null && keyPart2 != null && keyPart3 != null && keyPart4 != null)
            this.key = CryptoUtils.deriveKey(HexUtils.hexToBytes(keyPart1), HexUtils.hexToBytes(keyPart2), HexUtils.hexToBytes(keyPart3), HexUtils.hexToBytes(keyPart4), 5000);
    }

    @Override
    public String combine(String encryptedHex, String fallback) {
        if (this.key == null)
            return encryptedHex;
        try {
            byte[] bytes = CryptoUtils.decrypt(this.key, HexUtils.hexToBytes(encryptedHex));
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException|GeneralSecurityException|IllegalArgumentException e) {
            return fallback;
        }
    }
}
