/*
 * Holds one purchasable bag entry: product and commodity identifiers, a display name, several
 * price values, a pay type, pack and category labels, and the Tools it contains. Every accessor
 * only stores or returns a field; nothing is parsed, checked or derived, so the prices stay
 * Strings and callers must convert them.
 */
package com.sollavo.busniess.airdrops.bean;

import java.io.Serializable;
import java.util.List;

public class AirdropsBean implements Serializable {
    private String appleProductId;
    private String commodityId;
    private String commodityName;
    /**
     * cPrice and dPrice are kept apart from price and discount, and no code here relates them, so
     * setting one never updates the others.
     */
    private String cPrice;
    private String dPrice;
    private String discount;
    private String payType;
    private String price;
    /**
     * The contents of the bag. This is null until set, and getTools returns this same list object,
     * so a caller's changes to it show up here.
     */
    private List<Tools> tools;
    /**
     * These three fields keep snake-case names, and their accessors keep the underscores as well.
     */
    private String pack_name;
    private String pack_tag;
    private String cate_name;

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setAppleProductId(String appleProductId) {
        this.appleProductId = appleProductId;
    }

    public String getAppleProductId() {
        return appleProductId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCPrice(String cPrice) {
        this.cPrice = cPrice;
    }

    public String getCPrice() {
        return cPrice;
    }

    public void setDPrice(String dPrice) {
        this.dPrice = dPrice;
    }

    public String getDPrice() {
        return dPrice;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setTools(List<Tools> tools) {
        this.tools = tools;
    }

    public List<Tools> getTools() {
        return tools;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getPack_tag() {
        return pack_tag;
    }

    public void setPack_tag(String pack_tag) {
        this.pack_tag = pack_tag;
    }
}
