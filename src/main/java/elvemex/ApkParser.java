/*
 * Reads a JSON channel file in three steps: readConfigText loads its text, readConfigMap flattens
 * the top-level object into a string map, and readChannelConfig splits off the "channel" entry.
 * For {"channel":"a1","x":2} the result has id "a1" and the map {x="2"}.
 */
package elvemex;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道配置读取器
 */
public final class ApkParser {

    /**
     * Returns null when the file cannot be read or parsed. The "channel" value becomes the id and
     * is removed from the map, and a missing one gives a null id.
     */
    public static KeyValueEntry readChannelConfig(File source) {
        Map<String, String> configs = readConfigMap(source);

        if (configs == null) {
            return null;
        }
        String channelId = configs.get("channel");

        // Removed so the map holds only the remaining settings.
        configs.remove("channel");

        return new KeyValueEntry(channelId, configs);
    }

    public static Map<String, String> readConfigMap(File source) {
        try {
            String json = readConfigText(source);

            // An unreadable file yields null here rather than an empty map, so callers can tell it
            // apart from a file with no keys.
            if (json == null) {
                return null;
            } else {
                // Any JSONException returns null rather than a partial map. Every value is read as
                // a string.
                JSONObject jsonObject = new JSONObject(json);
                Iterator<?> it = jsonObject.keys();
                // A HashMap, so the file's key order is not kept.
                Map<String, String> configMap = new HashMap<>();

                while (it.hasNext()) {
                    String key = it.next().toString();

                    configMap.put(key, jsonObject.getString(key));
                }
                return configMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readConfigText(File source) {
        // A null result here makes readConfigMap return null.
        return FileUtils.readText(source, 1903654775);
    }
}
