/*
 * Fetches banner entries for a location and turns them into JumpInfo objects. It posts the
 * location to the banner URL and parses the JSON reply. The callback gets the list only when code
 * is "0" and parsing succeeds. Every other outcome ends in the no-argument onLoaded.
 */
package elvemex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerRepository {
    /**
     * 获取Banner接口
     */
    public static void fetchBanners(String location, LoadCallback2 callback) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);

        HttpClient.post(ApiUrls.bannerIndexUrl, params, new StringCallback() {
            @Override
            public void onResult(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.optString("code");

                    // Any other code skips parsing and falls through to the no-argument callback.
                    if ("0".equals(code)) {

                        List<JumpInfo> banners = new ArrayList<>();
                        // Throws if "data" is missing or not an array. The catch below turns that
                        // into the no-argument callback.
                        JSONArray array = object.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);

                            // Entries that are not objects yield a null item and so an empty
                            // JumpInfo. The list length always equals the array length.
                            banners.add(parseBanner(item));
                        }
                        if (callback != null) {
                            callback.onLoaded(banners);
                            // The return keeps the no-argument callback below from also firing.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });
    }

    /**
     * The opt readers turn missing strings into "" and missing ints into 0; a null item gives an
     * empty JumpInfo.
     */
    public static JumpInfo parseBanner(JSONObject item) {
        JumpInfo jumpInfo = new JumpInfo();

        if (item != null) {
            jumpInfo.setId(item.optString("id"));
            jumpInfo.setLocation(item.optString("location"));
            jumpInfo.setJumpType(item.optString("jump_type"));
            jumpInfo.setOrder(item.optString("order"));
            jumpInfo.setImage(item.optString("image"));
            jumpInfo.setValues(item.optString("values"));
            jumpInfo.setTitle(item.optString("title"));
            jumpInfo.setLiveType(item.optString("liveType"));
            jumpInfo.setScrollHeightType(item.optInt("scrollHeightType"));

            // per goes through dpToPx only when scrollHeightType is 1; otherwise the raw value is
            // kept.
            if (jumpInfo.getScrollHeightType() == 1) {
                jumpInfo.setPer(DisplayUtils.dpToPx(item.optInt("per")));
            } else {
                jumpInfo.setPer(item.optInt("per"));
            }
        }
        return jumpInfo;
    }
}
