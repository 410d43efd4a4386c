/*
 * Holds the result of opening an airdrop: order and commodity identifiers, the gift with its count
 * and diamonds, sender and receiver users, a creation time and a lucky_king value. Accessors only
 * store and return fields. The static format method copies item_name into gift_name; unlike
 * AirdropsDetailBean.format, it sets no nick name or head image, because this type has no such
 * fields.
 */
package com.sollavo.busniess.airdrops.bean;

import java.io.Serializable;

public class AirdropsOpenBean implements Serializable {

    private String commodity_id;
    private String order_id;
    private String gift_id;
    private String gift_commodity_id;
    private String diamonds;
    private AirdropsUserBean sender;
    private String create_time;
    /**
     * gift_num and lucky_king are ints that read 0 when never set, while the identifiers, diamonds
     * and create_time are Strings that stay null.
     */
    private int gift_num;
    private String gift_name;
    private String item_name;
    private AirdropsUserBean receiver;
    private int lucky_king;

    public AirdropsUserBean getReceiver() {
        return receiver;
    }

    public void setReceiver(AirdropsUserBean receiver) {
        this.receiver = receiver;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }
    public AirdropsUserBean getSender() {
        return sender;
    }

    public void setSender(AirdropsUserBean sender) {
        this.sender = sender;
    }
    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_commodity_id(String gift_commodity_id) {
        this.gift_commodity_id = gift_commodity_id;
    }

    public String getGift_commodity_id() {
        return gift_commodity_id;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getLucky_king() {
        return lucky_king;
    }

    public void setLucky_king(int lucky_king) {
        this.lucky_king = lucky_king;
    }

    /**
     * Returns at once on null. Otherwise it copies item_name into gift_name, even when item_name
     * is null, replacing any earlier gift_name. Example: item_name X and gift_name Y leave
     * gift_name X.
     */
    public static void format(AirdropsOpenBean airdropsOpenBean) {
        if (airdropsOpenBean == null) {
            return;
        }
         airdropsOpenBean.getReceiver();
        airdropsOpenBean.setGift_name(airdropsOpenBean.getItem_name());
    }
}
