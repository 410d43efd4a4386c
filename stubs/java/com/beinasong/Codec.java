// Stand-in for the app's parameter codec under com.beinasong (a library the first commit does not
// hold). Parameters pass unchanged (the backend stand-in reads them plainly), a parameter string
// is parsed as a URL query, and text is encoded as Base64 of its UTF-8 bytes, so that
// decryptText undoes encryptText.
package com.beinasong;

import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Codec {

    public static Map<String, String> encodeParams(Map<String, String> map) {
        return map == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(map);
    }

    public static Map<String, String> parseParams(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public static String encryptText(String plainText) {
        if (plainText == null) {
            return null;
        }
        return Base64.encodeToString(plainText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Null for null or for text that is not Base64. */
    public static String decryptText(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            return new String(Base64.decode(cipherText, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
