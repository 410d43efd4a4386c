/*
 * Holds one gift-wall entry as plain get/set fields, with the price kept as a string rather than a
 * number.
 */
package com.sollavo.busniess.mine.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form's ID is computed from the class shape
 * and changes whenever fields are added, removed or renamed.
 */
public class GiftWallInfo implements Serializable{

    private  String  item_name;  //礼物墙名称
    private  int gift_id;        //礼物Id
    private int light_num;       //点亮数
    private String  static_icon; //礼物图标
    private String dPrice;       //礼物价格


    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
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

    public void setdPrice(String dPrice) {
        this.dPrice = dPrice;
    }
}
