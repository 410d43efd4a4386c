/*
 * Posts to one of three list addresses chosen by tab key and parses the {"code", "data": {"list"}}
 * answer into GiftItem4s. It also records a tag per tab from the list's text. loadGifts and
 * fetchGifts are the entry points for callers. fetchGifts with origin 0 and the gift tab, and
 * updateResource, push the list into the in-memory map, GiftCache and GiftDataStore through
 * cacheGifts. The two static maps are shared by all callers and are emptied only by
 * updateResource.
 */
package elvemex;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift lists of the gift panel's tabs: "_gift" (the gift list), "_cp_gift" (CP gifts) and
 * "_backpack_gift" (the user's backpack), each asked from the server for a panel origin, with the
 * last list of each tab kept in memory. The full gift list is also kept on the device for the
 * gift cache.
 */
public class GiftDataManager {
    /**
     * Per tab, a copy of the last list given to cacheGifts; nothing else adds to it.
     */
    private static final Map<String, List<GiftItem4>> cachedLists = new HashMap<>();
    /**
     * Per tab, the tag of the last list parseList read, even if that list was never cached.
     */
    private static final Map<String, String> cachedTags = new HashMap<>();

    /** At the app's start: the gift cache reads the list kept on the device. */
    public static void init() {
        GiftCache.getInstance().reloadGifts();
    }

    /** Refreshes the full gift list (origin 0) and the gift cache. */
    public static void load() {
        fetchGifts(0, "_gift", null);
    }

    /**
     * Hands the kept list of the tab at once unless force is set, then the server's list; the tag
     * changes whenever the list does.
     */
    public static void loadGifts(int originId, final String tabKey, boolean force, final GiftLoadCallback callback) {
        // With a kept list and force false, the callback is called twice: first with a copy of the
        // kept list and its tag, then with the server's answer.
        List<GiftItem4> cached = cachedLists.get(tabKey);
        if (!force && cached != null && callback != null) {
            callback.onLoaded(new ArrayList<>(cached), cachedTags.get(tabKey));
        }
        request(originId, tabKey, new ListResult() {
            @Override
            public void onList(List<GiftItem4> gifts, String tag) {
                if (callback == null) {
                    return;
                }
                // A failed request gives onError, even when the kept list was already handed on.
                if (gifts == null) {
                    callback.onError();
                } else {
                    callback.onLoaded(gifts, tag);
                }
            }
        });
    }

    /** The server's list of the tab; an empty list when the request fails. */
    public static void fetchGifts(final int originId, final String tabKey, final Consumer<List<GiftItem4>> consumer) {
        request(originId, tabKey, new ListResult() {
            @Override
            public void onList(List<GiftItem4> gifts, String tag) {
                // Only the full list (origin 0, gift tab) is cached; lists for other origins or
                // tabs are passed on without being kept.
                if (gifts != null && originId == 0 && TextUtils.equals("_gift", tabKey)) {
                    cacheGifts(tabKey, gifts);
                }
                if (consumer != null) {
                    // To the consumer, a failure and an empty list look the same.
                    consumer.accept(gifts != null ? gifts : new ArrayList<GiftItem4>());
                }
            }
        });
    }

    /** Whether the scene (the gift panel's origin: 3 family group, 4 other groups) offers gifts. */
    public static void checkPermission(int scene, final ResultCallback<Boolean> callback) {
        fetchGifts(scene, "_gift", new Consumer<List<GiftItem4>>() {
            @Override
            public void accept(List<GiftItem4> gifts) {
                // callback must not be null. The scene is sent as the origin id, so a scene whose
                // list is empty or fails to load counts as offering no gifts; scene 0 would also
                // refresh the cache.
                callback.onSuccess(!gifts.isEmpty());
            }
        });
    }

    /** Keeps the tab's list; the gift list also goes to the gift cache and the device. */
    public static void cacheGifts(String tabKey, List<GiftItem4> gifts) {
        if (gifts == null) {
            return;
        }
        // A copy is kept, so later changes to the caller's list do not reach the map.
        cachedLists.put(tabKey, new ArrayList<>(gifts));
        if (TextUtils.equals("_gift", tabKey)) {
            GiftCache.getInstance().cacheAllGifts(gifts);
            GiftDataStore.getInstance().setGiftListJson(JsonUtils.toJson(gifts));
        }
    }

    /**
     * The server changed the gift resources: the gift list is read again from the given address,
     * or asked again when there is none.
     */
    public static void updateResource(String url) {
        // Kept lists and tags are dropped before the new list arrives, so loadGifts calls in
        // between get only the server's answer.
        cachedLists.clear();
        cachedTags.clear();
        if (TextUtils.isEmpty(url)) {
            load();
            return;
        }
        HttpClient.get(url, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onResult(String response) {
                // The answer is parsed under the gift tab, so its tag replaces that tab's tag; a
                // failed parse keeps nothing.
                List<GiftItem4> gifts = parseList(response, "_gift");
                if (gifts != null) {
                    cacheGifts("_gift", gifts);
                }
            }
        });
    }

    private interface ListResult {
        /** gifts is null when the request failed. */
        void onList(List<GiftItem4> gifts, String tag);
    }

    private static void request(int originId, final String tabKey, final ListResult result) {
        String url;
        // Any key other than the CP and backpack keys, unknown keys included, asks for the plain
        // gift list.
        if (TextUtils.equals("_cp_gift", tabKey)) {
            url = ApiUrls.giftCpListUrl;
        } else if (TextUtils.equals("_backpack_gift", tabKey)) {
            url = ApiUrls.giftPackageListUrl;
        } else {
            url = ApiUrls.giftListUrl;
        }
        Map<String, String> params = new HashMap<>();
        params.put("origin_id", String.valueOf(originId));
        HttpClient.post(url, params, new StringCallback() {
            @Override
            public void onResult(String response) {
                List<GiftItem4> gifts = parseList(response, tabKey);
                // parseList has just stored the new tag for this tab, so this reads the tag of the
                // list just parsed; a failed parse gives no tag.
                String tag = gifts != null ? cachedTags.get(tabKey) : null;
                result.onList(gifts, tag);
            }
        });
    }

    /** The list of a {"code": "0", "data": {"list": [...]}} answer, or null; keeps its tag. */
    private static List<GiftItem4> parseList(String response, String tabKey) {
        try {
            JSONObject json = new JSONObject(response);
            // optString turns a numeric 0 into "0" as well, so both a string code and a number
            // code pass; any other code counts as failure.
            if (!TextUtils.equals("0", json.optString("code"))) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            JSONArray list = data != null ? data.optJSONArray("list") : null;
            List<GiftItem4> gifts = new ArrayList<>();
            // A success with no list gives an empty list, not null, and its tag is "0".
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        gifts.add(GiftHelper.parseGiftDetail(item));
                    }
                }
            }
            // The list's own text stands for it, so any change gives a new tag.
            cachedTags.put(tabKey, String.valueOf(list != null ? list.toString().hashCode() : 0));
            return gifts;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
