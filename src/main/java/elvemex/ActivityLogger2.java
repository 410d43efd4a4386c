package elvemex;

import android.text.TextUtils;
import android.util.Log;


/**
 * Logs the user's actions on a page element (shown, clicked, closed, or another event), each with
 * its action id and optional material id.
 */
public class ActivityLogger2 {

    private static final String TAG = "ActivityLogger2";

    public static void logShow(String actId) {
        record("show", actId, "");
    }

    public static void logShow(String actId, String materialId) {
        record("show", actId, materialId);
    }

    public static void logClick(String actId) {
        record("click", actId, "");
    }

    public static void logClick(String actId, String materialId) {
        record("click", actId, materialId);
    }

    public static void logClose(String actId) {
        record("close", actId, "");
    }

    public static void logClose(String actId, String materialId) {
        record("close", actId, materialId);
    }

    public static void logEvent(String actId) {
        record("event", actId, "");
    }

    public static void logEvent(String actId, String materialId) {
        record("event", actId, materialId);
    }

    public static void logAction(String actId) {
        record("action", actId, "");
    }

    public static void reportShow(String actId) {
        record("show", actId, "");
    }

    public static void reportClick(String actId) {
        record("click", actId, "");
    }

    public static void reportActivity(String logId, String actType, String actId, String materialId,
                                      String activityType) {
        record(actType, actId, materialId, logId, activityType);
    }

    private static void record(String... fields) {
        Log.i(TAG, TextUtils.join(" ", fields));
    }
}
