/*
 * Holds one airdrop's detail view: an AirdropDetail header, a list of ReceiveList entries, and one
 * more entry in my_receive. The nickName and headImg fields on both nested types are not filled
 * from their AirdropsUserBean automatically. The static format methods copy those values across,
 * so callers must set the sender or receiver first and call format afterwards. Both nested types
 * are non-static inner classes, so each instance is tied to an enclosing AirdropsDetailBean.
 */
package com.sollavo.busniess.airdrops.bean;

import java.io.Serializable;
import java.util.List;

public class AirdropsDetailBean implements Serializable {

   private AirdropDetail airdrop_detail;
    private List<ReceiveList> receive_list;
    /**
     * A single ReceiveList kept apart from receive_list; nothing here checks whether it also
     * appears in that list.
     */
    private ReceiveList my_receive;

    public ReceiveList getMy_receive() {
        return my_receive;
    }

    public void setMy_receive(ReceiveList my_receive) {
        this.my_receive = my_receive;
    }

    public AirdropDetail getAirdrop_detail() {
        return airdrop_detail;
    }

    public void setAirdrop_detail(AirdropDetail airdrop_detail) {
        this.airdrop_detail = airdrop_detail;
    }

    public List<ReceiveList> getReceive_list() {
        return receive_list;
    }

    public void setReceive_list(List<ReceiveList> receive_list) {
        this.receive_list = receive_list;
    }



    /**
     * Copies the receiver's nick name and head image onto the entry, then copies item_name into
     * gift_name. A null entry returns at once. A null receiver leaves nickName and headImg as they
     * were, but gift_name is still overwritten. Example: a receiver with nick name N and head
     * image H, plus item_name X, gives nickName N, headImg H and gift_name X.
     */
    public static void format(ReceiveList receiveList) {
        if (receiveList == null) {
            return;
        }

        // The local named sender holds the receiver, as read through getReceiver.
        AirdropsUserBean sender = receiveList.getReceiver();
        if (sender != null) {
            receiveList.setNickName(sender.getNickName());
            receiveList.setHeadImg(sender.getHeadImage());
        }
        // This runs even when item_name is null, in which case gift_name becomes null.
        receiveList.setGift_name(receiveList.getItem_name());
    }

    /**
     * Does the same flattening for the header, but reads from getSender and has no gift name step.
     * A null header returns at once, and a null sender leaves nickName and headImg unchanged.
     */
    public static void format(AirdropDetail airdropDetail) {
        if (airdropDetail == null) {
            return;
        }

        AirdropsUserBean sender = airdropDetail.getSender();
        if (sender != null) {
            airdropDetail.setNickName(sender.getNickName());
            airdropDetail.setHeadImg(sender.getHeadImage());
        }
    }

    /**
     * The airdrop header. As an inner class, each instance holds a hidden reference to its
     * enclosing AirdropsDetailBean, which is serialized along with it. It can only be created
     * through such an instance.
     */
    public class AirdropDetail implements Serializable {

        private int category;
        /**
         * status and category are stored as raw ints; nothing here checks them against a set of
         * allowed values.
         */
        private int status;
        private int tool_num;
        private String nickName;
        private String headImg;
        private String order_id;
        /**
         * diamonds and receive_time are Strings that stay null when never set, while use_time is
         * an int that reads 0.
         */
        private String diamonds;
        private String receive_time;
        private int use_time;
        private AirdropsUserBean sender;

        public AirdropsUserBean getSender() {
            return sender;
        }

        public void setSender(AirdropsUserBean sender) {
            this.sender = sender;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getCategory() {
            return category;
        }


        public void setDiamonds(String diamonds) {
            this.diamonds = diamonds;
        }

        public String getDiamonds() {
            return diamonds;
        }

        public void setTool_num(int tool_num) {
            this.tool_num = tool_num;
        }

        public int getTool_num() {
            return tool_num;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setUse_time(int use_time) {
            this.use_time = use_time;
        }

        public int getUse_time() {
            return use_time;
        }

    }
    /**
     * One entry of receive_list or of my_receive. Like AirdropDetail, it is an inner class tied to
     * an enclosing AirdropsDetailBean. Its nickName, headImg and gift_name are filled by format
     * from receiver and item_name.
     */
    public class ReceiveList implements Serializable {

        private String gift_id;
        private String gift_name;
        private String receive_time;
        private String static_icon;
        private String dPrice;
        private int luck_king;
        private String nickName;
        private String headImg;
        private String item_name;

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        private String gift_commodity_id;
        private AirdropsUserBean receiver;

        public AirdropsUserBean getReceiver() {
            return receiver;
        }

        public void setReceiver(AirdropsUserBean receiver) {
            this.receiver = receiver;
        }

        public String getdPrice() {
            return dPrice;
        }

        public void setdPrice(String dPrice) {
            this.dPrice = dPrice;
        }

        public int getLuck_king() {
            return luck_king;
        }

        public void setLuck_king(int luck_king) {
            this.luck_king = luck_king;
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

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setStatic_icon(String static_icon) {
            this.static_icon = static_icon;
        }

        public String getStatic_icon() {
            return static_icon;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
