package elvemex;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Opens what a push payload points at: the payload is a jump (jump_type, values, liveType, ...)
 * that {@link JumpRouter} routes. A payload that is no JSON object opens nothing.
 */
public class PushDispatcher {

    /**
     * fromNotification: the user tapped the notification (rather than the payload arriving with
     * the app's start).
     */
    public static void dispatch(Context context, String payload, boolean fromNotification) {
        if (context == null || TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JumpInfo jumpInfo = BannerRepository.parseBanner(new JSONObject(payload));
            JumpRouter.dispatchJump(context, jumpInfo, "from_push");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
