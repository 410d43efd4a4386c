/*
 * Packs a key/value pair into a framed byte array and reads one back. Every block is written as a
 * five-digit decimal length followed by its bytes. pack can gzip the value and, when encrypted is
 * set, adds an HMAC of sessionKey and DES-encrypts the value with sessionKey and the caller's iv.
 * unpack reads a key block and a value block, then undoes encryption and compression according to
 * this instance's encrypted flag and the packet's compressed flag. Decrypting needs the same
 * sessionKey and iv that were used to encrypt.
 */
package elvemex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public final class PacketCodec {
    public boolean encrypted;
    public String sessionKey;

    public PacketCodec(boolean encrypted) {
        this.encrypted = encrypted;
        // Each instance gets its own random 24-character sessionKey, so data packed by one
        // instance decrypts only with that key.
        this.sessionKey = RandomUtil.randomString(24);
    }

    public static byte[] encrypt(String key, byte[] data, String iv) {
        return DesCipher.encrypt(key, data, iv);
    }

    public PacketData pack(KeyValue keyValue, boolean compress, String iv) {
        if (keyValue == null) return null;
        byte[] keyBytes = keyValue.getKey().getBytes();
        byte[] payload = keyValue.getValue().getBytes();
        boolean compressed = compress;
        // If gzip throws, the raw payload is kept and the flag stored in PacketData becomes false,
        // so unpack will not try to decompress it.
        if (compress) {
            try {
                payload = GzipUtils.compress(payload);
            } catch (Exception e) {
                compressed = false;
            }
        }
        byte[] packed;
        if (encrypted) {
            byte[] signature = HmacUtil.sign(sessionKey, CryptoConfig.secretKey);
            byte[] encryptedPayload = DesCipher.encrypt(sessionKey, payload, iv);
            // Encrypted output has three blocks: key, signature, encrypted value.
            packed = concat(keyBytes, signature, encryptedPayload);
        } else {
            // Unencrypted key "ab" with value "xyz" gives the bytes of "00002ab00003xyz".
            packed = concat(keyBytes, payload);
        }
        return new PacketData(compressed, packed);
    }

    public KeyValue unpack(PacketData p, String iv) {
        ByteArrayInputStream bais = null;
        String key = null;
        String value = null;
        try {
            bais = new ByteArrayInputStream(p.getData());
            // Each block is preceded by its length written as five decimal digits.
            byte[] keyLenBytes = new byte[5];
            bais.read(keyLenBytes);
            int keyLen = parseLength(new String(keyLenBytes));
            byte[] keyData = new byte[keyLen];
            bais.read(keyData);
            key = new String(keyData);
            byte[] valLenBytes = new byte[5];
            bais.read(valLenBytes);
            int valLen = parseLength(new String(valLenBytes));
            // A value block of length 0 leaves value null instead of an empty string.
            if (valLen > 0) {
                byte[] valData = new byte[valLen];
                bais.read(valData);
                byte[] decrypted = this.encrypted ? DesCipher.decrypt(sessionKey, valData, iv) : valData;
                byte[] result = p.isCompressed() ? GzipUtils.decompress(decrypted) : decrypted;
                value = new String(result);
            }
        } catch (Exception e) {
            // Exceptions are reported and swallowed, so whatever was read before the failure is
            // still returned.
            ErrorReporter.report(e);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception ignored) {
                }
            }
        }
        // null is returned only when neither the key nor the value was read; a key with no value
        // still yields a KeyValue.
        if (key == null && value == null) return null;
        return new KeyValue(key, value);
    }

    public static byte[] sign(String key, String secret) {
        return HmacUtil.sign(key, secret);
    }

    public static byte[] decrypt(String key, byte[] data, String iv) {
        return DesCipher.decrypt(key, data, iv);
    }

    // Writes every array prefixed by its length as five decimal digits.
    public static byte[] concat(byte[]... arrays) {
        // A null element throws inside the try, is reported, and makes the method return null.
        if (arrays == null || arrays.length == 0) return null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            for (byte[] arr : arrays) {
                dos.write(formatLength(arr.length).getBytes());
                dos.write(arr);
            }
            dos.flush();
            result = baos.toByteArray();
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ignored) {
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    public static String formatLength(int len) {
        // The five-digit field holds lengths 0 to 99999, which matches the five bytes parseLength
        // reads.
        return String.format(Locale.getDefault(), "%05d", len);
    }

    public static int parseLength(String lenStr) {
        return Integer.parseInt(lenStr);
    }
}
