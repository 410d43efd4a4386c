/*
 * Groups one configuration request as public mutable fields; only items starts as an empty list.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConfigRequest {
    public String tag;
    public HitResultListener config;
    public String url;
    public JSONObject json;
    public List<String> items;
    public boolean active;

    public boolean checked;
    public ConfigRequest() {
        items = new ArrayList<>();
    }
}
