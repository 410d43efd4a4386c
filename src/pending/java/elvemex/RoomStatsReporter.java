package elvemex;

import org.json.JSONObject;

/**
 * Reports a room stay event: 1 entered, 2 left, 3 went up on a seat, 4 seconds on a seat, 5 mode
 * entered, 6 mode left or room closed, 7 warning handled, 8 minimized, 9 restored. Each report
 * carries the enter source, the seconds spent, the room and the dispatch batch it came from.
 */
public class RoomStatsReporter {
    private static final int REPORT_TYPE = 30;

    public static void report(int enterSource, int event, long seconds, String roomId, String dispatchBatchId) {
        report(enterSource, event, seconds, roomId, dispatchBatchId, -1, "", "");
    }

    public static void report(int enterSource, int event, long seconds, String roomId, String dispatchBatchId, int subLiveType) {
        report(enterSource, event, seconds, roomId, dispatchBatchId, subLiveType, "", "");
    }

    public static void report(int enterSource, int event, long seconds, String roomId, String dispatchBatchId, int subLiveType,
                              String targetAccid) {
        report(enterSource, event, seconds, roomId, dispatchBatchId, subLiveType, targetAccid, "");
    }

    /**
     * subLiveType -1 means the room's mode is not part of the report.
     */
    public static void report(int enterSource, int event, long seconds, String roomId, String dispatchBatchId, int subLiveType,
                              String targetAccid, String wheatType) {
        try {
            JSONObject content = new JSONObject();
            content.put("roomId", roomId);
            content.put("enterSource", enterSource);
            content.put("duration", seconds);
            content.put("dispatchBatchId", dispatchBatchId == null ? "" : dispatchBatchId);
            if (subLiveType >= 0) {
                content.put("subLiveType", subLiveType);
            }
            content.put("wheatType", wheatType == null ? "" : wheatType);
            ReportUtil.reportEventDetail(REPORT_TYPE, event, String.valueOf(enterSource), roomId,
                    targetAccid == null ? "" : targetAccid, "", content.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
