/*
 * A pass-through payload comes in through handleMessage and becomes a notification that carries
 * the raw payload. Tapping it later brings the same string to dispatch. dispatch parses it with
 * BannerRepository.parseBanner into a JumpInfo and hands that to JumpRouter tagged "from_push".
 * Both methods catch every exception and only print it.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import com.sollavo.busniess.push.PushNotifier;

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
        // A null context or an empty payload returns before any parsing.
        if (context == null || TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            // Parses the payload the same way as a banner jump. A payload that is not a JSON
            // object throws JSONException, and that is caught below together with any error from
            // routing.
            JumpInfo jumpInfo = BannerRepository.parseBanner(new JSONObject(payload));
            JumpRouter.dispatchJump(context, jumpInfo, "from_push");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pass-through push that arrived: it is posted as a notification (its "title" and
     * "content"), whose click brings the whole payload back to {@link #dispatch}. A payload that
     * is no JSON object posts nothing.
     */
    public static void handleMessage(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            // content is passed before title. optString gives "" for a missing key, so the
            // notification is still posted, with an empty line.
            PushNotifier.getInstance().showPushNotification(AppContext.get(), json.optString("content"),
                    json.optString("title"), payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
