/*
 * Requests one page of the user's friend list through ApiClient.send, passing the page token as
 * "pageParams", and turns the JSON reply into a count, the next page token and a list of
 * UserProfile2 entries. The callback gets empty strings and an empty list when the code is not
 * "200" or parsing fails early; if a later step throws, it gets whatever was filled in before that
 * point.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListApi {

    public static void load(String page, final PageInfoCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageParams", page);
        ApiClient.send(ApiUrls.listMyFriendsUrl, paramsMap, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                String num = "";
                String pageParams = "";
                List<UserProfile2> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // optString yields "" for a missing code, so a reply with no code counts as a
                    // failure just like any other non-"200" value.
                    if (TextUtils.equals("200", code)) {
                        // When "data" is absent, optJSONObject returns null and the next line
                        // throws; the catch below absorbs that and the callback still runs with
                        // empty values.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        num = dataObject.optString("num");
                        pageParams = dataObject.optString("pageParams");
                        JSONArray jsonArray = dataObject.optJSONArray("userBaseInfos");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++)
                                list.add(UserProfile2.parse(jsonArray.optJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != callback) {
                    callback.onLoaded(num, pageParams, list);
                }
            }
        });
    }

    /**
     * Receives the raw "num" and "pageParams" strings unparsed, so callers convert the count and
     * pass pageParams back to load for the next page.
     */
    public interface PageInfoCallback {
        void onLoaded(String num, String pageParams, List<UserProfile2> list);
    }
}
