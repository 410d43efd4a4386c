/*
 * Keeps its own copy of the launch parameters: the constructor copies every entry of the given map
 * into a new HashMap, and a null map leaves it empty.
 */
package elvemex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters that a wake-up link carried into the app (the "wake_data" of the launch's
 * "wake_up_data").
 */
public class WakeData implements Serializable {

    private final HashMap<String, String> paramsMap = new HashMap<>();

    public WakeData(Map<String, String> params) {
        if (params != null) {
            paramsMap.putAll(params);
        }
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }
}
