package elvemex;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A gift notice that the long connection pushes (GIFT_NOTIFY): its text is shown to the user.
 */
public class GiftNotifyHandler {

    public static void handle(JSONObject data) {
        if (data == null) {
            return;
        }
        String content = data.optString("content");
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.show(content);
        }
    }
}
