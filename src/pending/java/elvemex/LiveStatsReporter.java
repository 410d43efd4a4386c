package elvemex;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how long the user stayed in a room or on a mic (type 2: in the room, type 4: on a mic;
 * seconds), with how the room was entered, to the room operation log. Fire and forget.
 */
public class LiveStatsReporter {

    public static void report(int entrySource, int type, long duration, String roomId, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("entrySource", String.valueOf(entrySource));
        params.put("type", String.valueOf(type));
        params.put("duration", String.valueOf(duration));
        params.put("roomId", roomId);
        params.put("source", source);
        HttpUtils.post(ApiUrls.roomOperateLogUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
            }
        });
    }
}
