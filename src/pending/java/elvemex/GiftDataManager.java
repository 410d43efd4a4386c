package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gift data of the gift panels: the answers of the gift list requests by list key ("_gift"
 * for the room gifts), and the gift resource package that the long connection announces. init
 * fetches the room gift list once the app has started, so that the first panel has it.
 */
public class GiftDataManager {

    private static final Map<String, String> giftLists = new ConcurrentHashMap<>();

    public static void init() {
        HttpUtils.post(ApiUrls.giftListUrl, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    giftLists.put("_gift", result);
                }
            }
        });
    }

    /** Keeps the announced package address; an empty one changes nothing. */
    public static void updateResource(String url) {
        if (!TextUtils.isEmpty(url)) {
            PreferenceStore.putString("gift_resource_url", url);
        }
    }
}
