/*
 * One item inside a bag: gift and commodity identifiers, a display name, an icon, a tag, a count
 * and a dPrice. Unlike AirdropsBean, which keeps its prices as Strings, dPrice here is an int, so
 * an unset value reads as 0 rather than null.
 */
package com.sollavo.busniess.airdrops.bean;

import java.io.Serializable;

public class Tools implements Serializable{
    private String gift_id;
    private String commodity_id;
    private String item_name;
    /**
     * The count of this item; it reads 0 when never set, and nothing here rejects negative values.
     */
    private int num;
    private String static_icon;
    private String pack_item_tag;
    private int dPrice;

    public int getdPrice() {
        return dPrice;
    }

    public void setdPrice(int dPrice) {
        this.dPrice = dPrice;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setStatic_icon(String static_icon) {
        this.static_icon = static_icon;
    }

    public String getStatic_icon() {
        return static_icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public String getPack_item_tag() {
        return pack_item_tag;
    }

    public void setPack_item_tag(String pack_item_tag) {
        this.pack_item_tag = pack_item_tag;
    }
}
