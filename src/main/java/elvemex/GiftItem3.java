/*
 * Holds one gift entry: a numeric id, a name, a light count, an icon string and a price kept as
 * text. Each field has a plain getter and setter. It is Serializable and declares no
 * serialVersionUID, so renaming or retyping fields changes its serialized form.
 */
package elvemex;

import java.io.Serializable;

public class GiftItem3 implements Serializable {
    private int gift_id;
    private String item_name;
    private int light_num;
    private String static_icon;
    /**
     * The price is stored as a String, so no parsing or rounding happens here.
     */
    private String dPrice;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String name) {
        this.item_name = name;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int id) {
        this.gift_id = id;
    }

    public int getLight_num() {
        return light_num;
    }

    public void setLight_num(int light_num) {
        this.light_num = light_num;
    }

    public String getStatic_icon() {
        return static_icon;
    }

    public void setStatic_icon(String static_icon) {
        this.static_icon = static_icon;
    }

    public String getdPrice() {
        return dPrice;
    }

    public void setdPrice(String price) {
        this.dPrice = price;
    }
}
