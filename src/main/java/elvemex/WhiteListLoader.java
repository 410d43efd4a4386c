/*
 * Fetches the white list with a GET that has no parameters, then calls onSuccess with the room
 * types as strings, or onError with a message.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room types that the signed-in user may create rooms of (the create-room white list): a
 * code other than "200" or an unreadable answer is an error.
 */
public class WhiteListLoader {

    public interface Callback {
        void onSuccess(List<String> result);

        void onError(String msg);
    }

    public static void load(final Callback callback) {
        HttpHelper.get(ApiUrls.whiteUserRoomUrl, new HashMap<String, String>(), new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                List<String> list = new ArrayList<>();
                // This fallback text is kept when the body is not JSON; once the body parses, the
                // server's msg replaces it if present.
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    msg = json.optString("msg", msg);
                    // optString turns a numeric code into text, so both 200 and "200" pass.
                    if (TextUtils.equals("200", json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // If data is an object, its list array is read; if data is itself an
                        // array, it is read directly; with neither, an empty list still counts as
                        // success.
                        JSONArray array = data == null ? json.optJSONArray("data") : data.optJSONArray("list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optString(i));
                            }
                        }
                        callback.onSuccess(list);
                        // Returning here keeps onError from also running.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onError(msg);
            }
        });
    }
}
