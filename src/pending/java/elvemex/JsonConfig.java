/*
 * Final BaseConfig subclass; reset calls target.getClass() first, so a null target throws
 * NullPointerException before the base reset runs.
 */
package elvemex;

import org.json.JSONObject;

public final class JsonConfig extends BaseConfig {

    @Override
    public final void reset() {
        target.getClass();
        super.reset();
    }

    @Override
    public final void parse(JSONObject json) {
        String type = json.optString("type");
        boolean altitude = json.optBoolean("altitude");
    }
}
