/*
 * Read from one JSON object by parse; with no setters, its fields are fixed once parsed.
 */
package elvemex;

import org.json.JSONObject;

/**
 * A gift as the send-gift dialog shows it: its id, name, icon, price and the lower price a new
 * user pays (empty when there is none).
 */
public class GiftItem {
    private String giftId;
    private String giftName;
    private String giftIcon;
    private String price;
    private String newUserPrice;

    /** Missing fields become "". */
    public static GiftItem parse(JSONObject data) {
        GiftItem item = new GiftItem();
        item.giftId = data.optString("giftId");
        item.giftName = data.optString("giftName");
        item.giftIcon = data.optString("giftIcon");
        // Prices stay strings, so a number in the JSON comes back as its text form.
        item.price = data.optString("price");
        item.newUserPrice = data.optString("newUserPrice");
        return item;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getPrice() {
        return price;
    }

    public String getNewUserPrice() {
        return newUserPrice;
    }
}
