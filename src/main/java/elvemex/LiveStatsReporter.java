/*
 * Sends one room-stay record to ApiUrls.roomOperateLogUrl as string form parameters. The three
 * shorter overloads fill the missing arguments with -1 and empty strings and call the
 * eight-argument one. That method builds the map and posts it with an empty callback.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a room stay event to the room operation log, with how the room was entered: type 1
 * entered, 2 seconds in the room, 3 went up on a seat, 4 seconds on a mic, 5 mode entered, 6 mode
 * left or room closed, 7 warning handled, 8 minimized, 9 restored. The room screen adds the mode
 * left, the user acted on and how the seat was taken. Fire and forget.
 */
public class LiveStatsReporter {

    public static void report(int entrySource, int type, long duration, String roomId, String source) {
        // Example: report(1, 2, 30, roomId, source) posts entrySource=1, type=2 and duration=30
        // with roomId and source, and no other keys.
        report(entrySource, type, duration, roomId, source, -1, "", "");
    }

    public static void report(int entrySource, int type, long duration, String roomId, String source, int subLiveType) {
        report(entrySource, type, duration, roomId, source, subLiveType, "", "");
    }

    public static void report(int entrySource, int type, long duration, String roomId, String source, int subLiveType,
                              String targetAccid) {
        report(entrySource, type, duration, roomId, source, subLiveType, targetAccid, "");
    }

    /**
     * subLiveType -1 and empty strings leave those fields out.
     */
    public static void report(int entrySource, int type, long duration, String roomId, String source, int subLiveType,
                              String targetAccid, String wheatType) {
        Map<String, String> params = new HashMap<>();
        params.put("entrySource", String.valueOf(entrySource));
        params.put("type", String.valueOf(type));
        params.put("duration", String.valueOf(duration));
        // roomId and source are always put, even when null or empty.
        params.put("roomId", roomId);
        params.put("source", source);
        // Only negative values are dropped, so a subLiveType of 0 is sent as "0".
        if (subLiveType >= 0) {
            params.put("subLiveType", String.valueOf(subLiveType));
        }
        // targetAccid and wheatType are added only when StringHelper.isEmptyOrNull returns false
        // for them.
        if (!StringHelper.isEmptyOrNull(targetAccid)) {
            params.put("targetAccid", targetAccid);
        }
        if (!StringHelper.isEmptyOrNull(wheatType)) {
            params.put("wheatType", wheatType);
        }
        HttpUtils.post(ApiUrls.roomOperateLogUrl, params, new StringCallback() {
            // The reply text is discarded, and nothing here retries the post.
            @Override
            public void onResult(String result) {
            }
        });
    }
}
