/*
 * Turns one side of a PK ranking JSON object into two counts plus a list of participants. parse
 * writes into the instance it is given and returns that same instance. It reads userPkNum and
 * totalPkValue with optInt and builds one PkUser per pkUsers entry, each with account, invite
 * code, head image and an optional head frame.
 */
package com.sollavo.busniess.chatroom.bean;

import com.sollavo.business.app.account.bean.PropHeadFrame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkRankUserInfo implements Serializable {
    private int userPkNum;
    private int totalPkValue;
    private List<PkUser> pkUsers;

    public int getUserPkNum() {
        return userPkNum;
    }

    public void setUserPkNum(int userPkNum) {
        this.userPkNum = userPkNum;
    }

    public int getTotalPkValue() {
        return totalPkValue;
    }

    public void setTotalPkValue(int totalPkValue) {
        this.totalPkValue = totalPkValue;
    }

    public List<PkUser> getPkUsers() {
        return pkUsers;
    }

    public void setPkUsers(List<PkUser> pkUsers) {
        this.pkUsers = pkUsers;
    }

    /**
     * Missing counts become 0 through optInt. Example:
     * {"userPkNum":3,"totalPkValue":120,"pkUsers":[]} gives 3 and 120, and pkUsers is left
     * untouched, so it stays null on a fresh instance.
     */
    public static PkRankUserInfo parse(PkRankUserInfo pkRankUserInfo,
                                       JSONObject jsonObject) {
        pkRankUserInfo.setUserPkNum(jsonObject.optInt("userPkNum"));
        pkRankUserInfo.setTotalPkValue(jsonObject.optInt("totalPkValue"));

        JSONArray jsonArray = jsonObject.optJSONArray("pkUsers");
        // Only a non-empty array replaces pkUsers; an absent or empty one leaves the previous
        // value in place.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<PkUser> pkUsers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pkUserOba = jsonArray.optJSONObject(i);
                PkUser pkUser = new PkUser();
                // optString yields an empty string for a missing key, so these fields are not null
                // after parsing.
                pkUser.setAccid(pkUserOba.optString("accid"));
                pkUser.setInviteCode(pkUserOba.optString("inviteCode"));
                pkUser.setHeadImage(pkUserOba.optString("headImage"));
                JSONObject propHeadFrame = pkUserOba.optJSONObject("propHeadFrame");
                // The frame stays null when the entry has no propHeadFrame object.
                if (propHeadFrame != null) {
                    pkUser.setPropHeadFrame(PropHeadFrame.parse(propHeadFrame));
                }

                pkUsers.add(pkUser);
            }
            pkRankUserInfo.setPkUsers(pkUsers);
        }

        return pkRankUserInfo;
    }


    public static class PkUser implements Serializable {
        private String accid;
        private String inviteCode;
        private String headImage;

        private PropHeadFrame propHeadFrame;

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
            this.propHeadFrame = propHeadFrame;
        }
    }
}
