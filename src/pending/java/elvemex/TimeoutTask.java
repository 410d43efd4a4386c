/*
 * BaseConfig subclass: reset defers to the base, and parse reads a "timeout" long.
 */
package elvemex;

import org.json.JSONObject;

public class TimeoutTask extends BaseConfig {

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public final void parse(JSONObject object) {
        long timeout = object.optLong("timeout");
    }
}
