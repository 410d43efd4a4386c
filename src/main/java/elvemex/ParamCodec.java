/*
 * Static facade whose four methods each forward their argument unchanged to the matching static
 * method of another Codec class and return its result.
 */
package elvemex;

import java.util.Map;

public class ParamCodec {

    public static Map<String, String> encodeParams(Map<String, String> map) {
        return com.beinasong.Codec.encodeParams(map);
    }

    public static Map<String, String> parseParams(String str) {
        return com.beinasong.Codec.parseParams(str);
    }

    public static String encryptText(String plainText) {
        return com.beinasong.Codec.encryptText(plainText);
    }

    public static String decryptText(String cipherText) {
        return com.beinasong.Codec.decryptText(cipherText);
    }
}
