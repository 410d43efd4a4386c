/*
 * Models the state of a PK between two families for display: a status, each side's group id, name,
 * cover and league name, and each side's ranking details as a PkRankUserInfo. parser builds a
 * fresh instance from a JSON object, handles the left and right fields the same way, and hands the
 * nested ranking objects to PkRankUserInfo.parse. The two side getters never return null and give
 * an empty ranking when none was set.
 */
package com.sollavo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PkRankVoInfo implements Serializable {
    /**
     * Values compared against pkStatus; a missing pkStatus parses as 0, which matches none of
     * them.
     */
    public static final int PK_START = 1;
    public static final int PK_ING = 2;
    public static final int PK_STOP = 3;

    private int pkStatus;

    private String leftFamilyGroupId;
    private String leftFamilyName;
    private String leftLeagueName;

    private String leftFamilyCover;
    private PkRankUserInfo pkRankLeft;

    private String rightFamilyGroupId;
    private String rightFamilyName;
    private String rightFamilyCover;
    private String rightLeagueName;
    private PkRankUserInfo pkRankRight;

    public int getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
    }

    public String getLeftFamilyGroupId() {
        return leftFamilyGroupId;
    }

    public void setLeftFamilyGroupId(String leftFamilyGroupId) {
        this.leftFamilyGroupId = leftFamilyGroupId;
    }

    public String getLeftFamilyName() {
        return leftFamilyName;
    }

    public void setLeftFamilyName(String leftFamilyName) {
        this.leftFamilyName = leftFamilyName;
    }

    public String getLeftLeagueName() {
        return leftLeagueName;
    }

    public void setLeftLeagueName(String leftLeagueName) {
        this.leftLeagueName = leftLeagueName;
    }

    public String getLeftFamilyCover() {
        return leftFamilyCover;
    }

    public void setLeftFamilyCover(String leftFamilyCover) {
        this.leftFamilyCover = leftFamilyCover;
    }

    public PkRankUserInfo getPkRankLeft() {
        // A null side yields a new empty object on each call, with zero counts and null pkUsers.
        // That object is not stored, so changes to it are lost and two calls return different
        // objects.
        return pkRankLeft == null ? new PkRankUserInfo() : pkRankLeft;
    }

    public void setPkRankLeft(PkRankUserInfo pkRankLeft) {
        this.pkRankLeft = pkRankLeft;
    }

    public String getRightFamilyGroupId() {
        return rightFamilyGroupId;
    }

    public void setRightFamilyGroupId(String rightFamilyGroupId) {
        this.rightFamilyGroupId = rightFamilyGroupId;
    }

    public String getRightFamilyName() {
        return rightFamilyName;
    }

    public void setRightFamilyName(String rightFamilyName) {
        this.rightFamilyName = rightFamilyName;
    }

    public String getRightFamilyCover() {
        return rightFamilyCover;
    }

    public void setRightFamilyCover(String rightFamilyCover) {
        this.rightFamilyCover = rightFamilyCover;
    }

    public String getRightLeagueName() {
        return rightLeagueName;
    }

    public void setRightLeagueName(String rightLeagueName) {
        this.rightLeagueName = rightLeagueName;
    }

    public PkRankUserInfo getPkRankRight() {
        // As with getPkRankLeft, callers can read the counts without a null check but must still
        // check getPkUsers for null.
        return pkRankRight == null ? new PkRankUserInfo() : pkRankRight;
    }

    public void setPkRankRight(PkRankUserInfo pkRankRight) {
        this.pkRankRight = pkRankRight;
    }

    /**
     * Every field is read with an opt method, so missing keys give 0 or empty strings rather than
     * exceptions.
     */
    public static PkRankVoInfo parser(JSONObject jsonObject) {

        PkRankVoInfo pkRankVoInfo = new PkRankVoInfo();

        pkRankVoInfo.setPkStatus(jsonObject.optInt("pkStatus"));

        pkRankVoInfo.setLeftFamilyGroupId(jsonObject.optString("leftFamilyGroupId"));
        pkRankVoInfo.setLeftFamilyName(jsonObject.optString("leftFamilyName"));
        pkRankVoInfo.setLeftFamilyCover(jsonObject.optString("leftFamilyCover"));
        pkRankVoInfo.setLeftLeagueName(jsonObject.optString("leftLeagueName"));
        // A side's ranking is set only when its key holds a JSON object; otherwise the field stays
        // null and getPkRankLeft falls back to an empty ranking. Each side is parsed into its own
        // new PkRankUserInfo, so the two sides never share a list.
        JSONObject pkRankLeft = jsonObject.optJSONObject("pkRankLeft");
        if (pkRankLeft != null) {
            pkRankVoInfo.setPkRankLeft(PkRankUserInfo.parse(new PkRankUserInfo(), pkRankLeft));
        }

        pkRankVoInfo.setRightFamilyGroupId(jsonObject.optString("rightFamilyGroupId"));
        pkRankVoInfo.setRightFamilyName(jsonObject.optString("rightFamilyName"));
        pkRankVoInfo.setRightFamilyCover(jsonObject.optString("rightFamilyCover"));
        pkRankVoInfo.setRightLeagueName(jsonObject.optString("rightLeagueName"));
        JSONObject pkRankRight = jsonObject.optJSONObject("pkRankRight");
        if (pkRankRight != null) {
            pkRankVoInfo.setPkRankRight(PkRankUserInfo.parse(new PkRankUserInfo(), pkRankRight));
        }

        return pkRankVoInfo;
    }
}
