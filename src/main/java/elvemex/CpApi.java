/*
 * Singleton that remembers the last confirmed target and invitor and posts the confirm request. In
 * the JSON reply, code "200" passes data.needGift to onSuccess; any other code, or a reply that
 * cannot be parsed, goes to onFailure with the code and message. clearPending later posts the
 * remembered pair to the remove-invitor endpoint without waiting for an answer, and then forgets
 * the pair.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Answering an invitor (the game circle's invitor cards and the profile opened from one): confirm
 * asks the server to start the private chat with the target; true means a gift is needed first
 * (the caller opens the gift dialog), false that the chat opens at once. The invitation stays
 * pending until clearPending, which takes the invitor off the list once the chat is opened.
 */
public class CpApi {

    private static final CpApi INSTANCE = new CpApi();

    private String pendingAccid;
    private String pendingInvitorId;

    public static CpApi getInstance() {
        return INSTANCE;
    }

    private CpApi() {
    }

    public void confirm(String targetAccid, String invitorId, final ResultCallback2<Boolean> callback) {
        // Stored before the request, so the pair stays pending even if the request fails; a second
        // confirm overwrites the first.
        pendingAccid = targetAccid;
        pendingInvitorId = invitorId;
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        params.put("invitorId", invitorId == null ? "" : invitorId);
        HttpUtils.post(ApiUrls.privateChatInitUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                String code = "-1";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing data object or needGift field counts as no gift, so the chat
                        // opens at once.
                        callback.onSuccess(data != null && data.optBoolean("needGift"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any code other than 200 and for a reply that fails to parse; in that
                // case code is still "-1" and msg is empty.
                callback.onFailure(StringHelper.parseIntOrZero(code), msg);
            }
        });
    }

    public void clearPending() {
        // Nothing is pending before a confirm or after an earlier clear.
        if (TextUtils.isEmpty(pendingAccid)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", pendingAccid);
        params.put("invitorId", pendingInvitorId == null ? "" : pendingInvitorId);
        HttpUtils.post(ApiUrls.removeBoyInvitorUrl, params, null);
        pendingAccid = null;
        pendingInvitorId = null;
    }
}
