package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's friends, a page at a time (FriendListView): the page after the cursor given (none
 * for the first), the friends on it, the cursor of the next page and the total count.
 */
public class FriendApi {

    public interface Callback {
        /** A failed request gives an empty page and keeps the cursor. */
        void onResult(String size, String cursor, List<UserProfile2> datas);
    }

    public static void fetchFriends(final String cursor, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", cursor == null ? "" : cursor);
        HttpUtils.post(ApiUrls.listMyFriendsUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                List<UserProfile2> friends = new ArrayList<>();
                String next = cursor;
                String size = "0";
                try {
                    JSONObject json = new JSONObject(result);
                    if (TextUtils.equals("200", json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray list = data.optJSONArray("list");
                            if (list != null) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.optJSONObject(i);
                                    if (item != null) {
                                        friends.add(UserProfile2.parse(item));
                                    }
                                }
                            }
                            next = data.optString("pageParams");
                            size = data.optString("total", String.valueOf(friends.size()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(size, next, friends);
                }
            }
        });
    }
}
