/*
 * A singleton over PreferenceStore that reads and writes one string under a fixed key.
 */
package elvemex;

/**
 * Where the full gift list is kept between runs, as the JSON of a GiftItem4 list.
 */
public class GiftDataStore {
    private static final String KEY_GIFT_LIST = "key_gift_list_json";
    private static final GiftDataStore INSTANCE = new GiftDataStore();

    public static GiftDataStore getInstance() {
        return INSTANCE;
    }

    /** The stored list, or an empty string when none was stored. */
    public String getGiftListJson() {
        return PreferenceStore.get(KEY_GIFT_LIST, "");
    }

    public void setGiftListJson(String json) {
        // Replaces the whole stored string; GiftDataManager writes it each time the full list is
        // cached.
        PreferenceStore.put(KEY_GIFT_LIST, json);
    }
}
