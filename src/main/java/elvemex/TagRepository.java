/*
 * Fetches user tags and always calls onSuccess, never a failure method, when a callback is given.
 * The list is empty if the code isn't "200", there are no tags, or parsing throws.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagRepository {

	public static void loadTags(final ResultCallback2<List<UserTag>> callback) {
		Map<String, String> params = new HashMap<>();
		HttpClient.send(ApiUrls.userTagsUrl, params, new ResponseListener() {
			@Override
			public void onResult(String data) {
				List<UserTag> tags = new ArrayList<>();
				try {
					JSONObject jsonObject = new JSONObject(data);
					// The code is compared as text, so a numeric 200 and a string "200" both
					// match.
					String code = jsonObject.optString("code");
					if (TextUtils.equals("200", code)) {
						JSONObject resultData = jsonObject.optJSONObject("data");
						JSONArray tagArray = resultData.optJSONArray("tags");
						if (tagArray != null && tagArray.length() > 0) {
							for (int i = 0; i < tagArray.length(); i++) {
								JSONObject object = tagArray.optJSONObject(i);
								UserTag userTag = UserTag.parse(object);
								tags.add(userTag);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onSuccess(tags);
				}
			}
		});
	}
}
