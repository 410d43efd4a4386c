// Stand-in for the SUD mini-game SDK's trace event: a named event of a game with its parameters.
package elvemex;

import java.util.HashMap;
import java.util.Map;

public class TraceEvent {
    public final String name;
    public String mgId;
    public final Map<String, Object> params = new HashMap<>();

    public TraceEvent(String name) {
        this.name = name;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }
}
