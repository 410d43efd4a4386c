/*
 * JSON config whose toJson builds a "cashier"/"main" object and which always reports itself
 * disabled.
 */
package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierConfig extends JsonConfig {
    @Override
    public JSONObject toJson() throws JSONException {
        return JsonConfig.createJson("cashier", "main");
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
