/*
 * Serializable data holder for one purchasable item or gift pack: string identifiers, name, price
 * fields, pay type and category, plus a list of GiftItem2 tools. Every field has a plain getter
 * and setter with no checks or conversion.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming a
 * field makes earlier serialized copies fail to load.
 */
public class CommodityBean implements Serializable {

    private String commodityId;//商品ID
    private String appleProductId;
    private String commodityName;//商品名称
    /**
     * Prices and discount are kept as strings; any arithmetic must parse them and handle null or
     * non-numeric text.
     */
    private String cPrice;
    private String dPrice;
    private String discount;
    private String payType;
    private String price;
    /**
     * setTools stores the caller's list reference, so later changes to that list show through this
     * bean.
     */
    private List<GiftItem2> tools;
    private String pack_name;   //礼物包名称
    private String pack_tag;    //礼物包标签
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

    public void setTools(List<GiftItem2> tools) {
        this.tools = tools;
    }

    public List<GiftItem2> getTools() {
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
