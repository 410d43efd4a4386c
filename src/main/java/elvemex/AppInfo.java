/*
 * Reads channel data from the installed package through ApkUtils and holds a process-wide debug
 * flag.
 */
package elvemex;

import android.content.Context;

import com.xyz.wowokaihei.R;

import java.util.Map;

public class AppInfo {
    /**
     * Static, so one value is shared by every caller in the process, and it starts false.
     */
    private static boolean debug;

    public static String getQid(Context context) {
        if(context == null) {
            return null;
        }
        // The entry's key serves as the qid; a missing entry or empty key falls back to the
        // default_qid resource, so a non-null context never gets null.
        KeyValueEntry entry = ApkUtils.openApk(context);
        String qid = "";
        if(entry != null) {
            qid = entry.getKey();
        }
        if(StringHelper.isEmptyOrNull(qid)) {
            qid = context.getString(R.string.default_qid);
        }
        return qid;
    }

    public static String getSmallVersion(Context context){
        if(context == null) {
            return null;
        }
        String smallV = null;
        KeyValueEntry entry = ApkUtils.openApk(context);
        if(entry != null){
            Map<String, String> extra = entry.getValues();
            // Returns null when the entry, its map or the smallVersion key is absent; unlike
            // getQid there is no fallback.
            if(extra != null && extra.size()>0 && extra.containsKey("smallVersion")){
                smallV = extra.get("smallVersion");
            }
        }
        return smallV;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        AppInfo.debug = debug;
    }
}
