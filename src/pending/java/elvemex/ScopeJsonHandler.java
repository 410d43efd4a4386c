/*
 * Parsing requires a "scope" string; the value is read and discarded, so only a missing key
 * throws.
 */
package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScopeJsonHandler extends BaseConfig {

    @Override
    public void init() {
        super.init();
    }

    @Override
    public final void parse(JSONObject json) throws JSONException {

        json.getString("scope");

    }

}
