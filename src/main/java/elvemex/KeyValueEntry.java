/*
 * Holds a key and a map of string values in final fields; the map is stored and returned as the
 * same reference that was passed in.
 */
package elvemex;

import java.util.Map;

public class KeyValueEntry {

    private final String key;
    private final Map<String,String> values;

    public KeyValueEntry(String key, Map<String, String> values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public Map<String, String> getValues() {
        return values;
    }

}
