/*
 * Lazily created singleton that reads the telephony call state through the app-wide context; any
 * state other than idle, whether ringing or off-hook, counts as busy.
 */
package elvemex;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether a phone call is ringing or going on.
 */
public class CallStateManager {

    private static CallStateManager instance;

    public static synchronized CallStateManager getInstance() {
        if (instance == null) {
            instance = new CallStateManager();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean isBusy() {
        Context context = AppContext.getContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing context, a missing service, or the platform refusing the state for lack of
        // phone-state permission all count as not busy.
        try {
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }
}
