/*
 * Fetches the open-screen banner configuration over HTTP and hands it to a BannerCallback. The
 * response is parsed as JSON, and only a "code" of "0" passes. Only the first element of "data" is
 * used, and its fields are copied into a SplashConfig. A parse exception, a missing or empty
 * array, or an unusable item all end in onEmpty rather than an error. So when a callback is given,
 * every response produces exactly one of onLoaded or onEmpty.
 */
package elvemex;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerLoader {
    public static void loadBanner(final BannerCallback callback) {
        HttpUtils.get(ApiUrls.openScreenUrl, new HashMap(), new StringCallback() {
            @Override
            public void onResult(String response) {
                SplashConfig bannerInfo = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // optString also turns a numeric code into text, so both "0" and 0 pass, while
                    // a missing code fails the check.
                    if ("0".equals(json.optString("code"))) {
                        JSONArray dataArray = json.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            JSONObject item = dataArray.optJSONObject(0);
                            if (item != null) {
                                String id = item.optString("id");
                                String imgUrl = item.optString("img_url");
                                long duration = item.optLong("interval");
                                int type = item.optInt("show_time");
                                String thumbnail = item.optString("open_style");
                                String jumpUrl = item.optString("jump_url");
                                // A banner needs an image URL and a positive show_time. The opt
                                // getters return 0 for absent numbers, so
                                // {"img_url":"a.png","show_time":2} yields a banner, but the same
                                // item without show_time gives onEmpty.
                                if (!StringHelper.isEmptyOrNull(imgUrl) && type > 0) {
                                    bannerInfo = new SplashConfig();
                                    bannerInfo.setId(id);
                                    bannerInfo.setImageUrl(imgUrl);
                                    bannerInfo.setInterval(duration);
                                    bannerInfo.setShowTime(type);
                                    bannerInfo.setLinkType(thumbnail);
                                    bannerInfo.setJumpUrl(jumpUrl);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; bannerInfo stays null and the callback below
                    // still runs.
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (bannerInfo != null) {
                        callback.onLoaded(bannerInfo);
                    } else {
                        callback.onEmpty();
                    }
                }
            }
        });
    }

    public interface BannerCallback {
        void onLoaded(SplashConfig banner);

        void onEmpty();
    }
}
