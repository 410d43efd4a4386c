// Stand-in for the com.house parameter-encoding SDK, which no registry serves. It encodes in the
// plain form that the stand-in server (stubs/server) reads: URL encoding, parameters sorted by name.
package com.house;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class HouseCore {

    private static boolean debugMode;

    public static void setDebugMode(boolean needDebug) {
        debugMode = needDebug;
    }

    public static String encodeParams(Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return out.toString();
    }

    public static String encode(String input) {
        try {
            return URLEncoder.encode(input == null ? "" : input, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
