/*
 * Copies the top-level keys of two JSON objects into a new one, with the second object's values
 * winning where keys clash.
 */
package elvemex;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {


    public static JSONObject merge(JSONObject first, JSONObject second) {
        JSONObject result = new JSONObject();
        try {
            // A null argument is skipped, so two nulls give an empty object.
            for (JSONObject item : Arrays.asList(first, second)) {
                if (item == null)
                    continue;
                Iterator keys = item.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    result.put(key, item.get(key));
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return result;
    }

}
