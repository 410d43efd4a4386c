/*
 * Holds one airdrop record: order id, type, join mode, status, active, invalid and server times,
 * whether it was received, and sender details. parse builds it from a JSONObject, reading numbers
 * with optInt and taking the sender either as a nested object or as a plain string. The opt
 * methods return defaults for missing keys instead of throwing.
 */
package com.sollavo.busniess.airdrops.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AirdropsNodeBean implements Serializable {

    /**
     * Status values. parse stores status exactly as received and does not check it against these
     * three.
     */
    public final static int AIRDROPS_STATUS_VALID = 1;
    public final static int AIRDROPS_STATUS_OVER = 2;
    public final static int AIRDROPS_STATUS_INVALID = 3;

    private String sender;
    private String order_id;

    //是否领取
    private int is_received;
    //空投状态
    private int status;
    //生效时间
    private int active_time;
    //空投失效时间
    private int invalid_time;
    //参与方式
    private int join_type;
    //空投类型
    private int category;
    //发送者昵称
    private String nickName;
    //发送者头像
    private String headImg;
    //邀请码
    private String invitecode;
    //服务器时间
    private int sys_time;

    public int getSys_time() {
        return sys_time;
    }

    public void setSys_time(int sys_time) {
        this.sys_time = sys_time;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    /**
     * Despite the is prefix, this returns the raw int from is_received rather than a boolean.
     */
    public int isIs_received() {
        return is_received;
    }

    public void setIs_received(int is_received) {
        this.is_received = is_received;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getActive_time() {
        return active_time;
    }

    public void setActive_time(int active_time) {
        this.active_time = active_time;
    }

    public int getInvalid_time() {
        return invalid_time;
    }

    public void setInvalid_time(int invalid_time) {
        this.invalid_time = invalid_time;
    }

    /**
     * getAirdropsType and setAirdropsType read and write the category field, which parse fills
     * from the category key.
     */
    public int getAirdropsType() {
        return category;
    }

    public void setAirdropsType(int category) {
        this.category = category;
    }

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Always returns a new bean, never null. A null node gives a bean with every int at 0 and
     * every String null. Otherwise a missing or non-numeric int key leaves 0 rather than throwing.
     */
    public static AirdropsNodeBean parse(JSONObject node) {
        AirdropsNodeBean bean = new AirdropsNodeBean();
        if (node != null) {
            bean.setOrder_id(node.optString("order_id"));
            bean.setAirdropsType(node.optInt("category"));
            bean.setJoin_type(node.optInt("join_type"));
            bean.setStatus(node.optInt("status"));
            bean.setActive_time(node.optInt("active_time"));
            bean.setInvalid_time(node.optInt("invalid_time"));
            bean.setIs_received(node.optInt("is_received"));
            bean.setSys_time(node.optInt("sys_time"));


            // If sender is a JSON object, nickName, headImg and invitecode come from its nickName,
            // headImage and inviteCode keys, and the sender field stays null. Otherwise sender is
            // read as a string and those three stay null.
            JSONObject object = node.optJSONObject("sender");
            if (object != null) {
                bean.setNickName(object.optString("nickName"));
                bean.setHeadImg(object.optString("headImage"));
                bean.setInvitecode(object.optString("inviteCode"));
            } else {
                bean.setSender(node.optString("sender"));
            }
        }
        return bean;
    }
}
