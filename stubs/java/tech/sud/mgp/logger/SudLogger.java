// Stand-in for the SUD mini-game SDK's logger (tech.sud.mgp.logger): writes to Android's log.
package tech.sud.mgp.logger;

import android.util.Log;

public class SudLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
