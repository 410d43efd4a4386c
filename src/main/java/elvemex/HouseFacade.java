/*
 * Static pass-through that forwards debug mode, parameter-map encoding and string encoding to
 * com.house.HouseCore and returns its results unchanged.
 */
package elvemex;

import java.util.Map;

public class HouseFacade {
    public static void setDebugMode(boolean needDebug) {
        com.house.HouseCore.setDebugMode(needDebug);
    }

    public static String encodeParams(Map<String, String> params) {
        return com.house.HouseCore.encodeParams(params);
    }

    public static String encode(String input) {
        return com.house.HouseCore.encode(input);
    }
}
