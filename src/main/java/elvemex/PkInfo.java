/*
 * Serializable model of a PK state: the user's value, the total value and the participating users.
 * parse fills an instance the caller supplies from a JSON object and returns that same instance.
 */
package elvemex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkInfo implements Serializable {
    private int userPkNum;//用户pkValue
    private int totalPkValue;//总pkValue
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
     * Missing numbers become 0. pkUsers is set only for a non-empty array, so a missing or empty
     * array leaves the instance's earlier list as it was.
     */
    public static PkInfo parse(PkInfo pkInfo, JSONObject data) {
        pkInfo.setUserPkNum(data.optInt("userPkNum"));
        pkInfo.setTotalPkValue(data.optInt("totalPkValue"));
        JSONArray array = data.optJSONArray("pkUsers");
        if (array != null && array.length() > 0) {
            List<PkUser> users = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                PkUser user = new PkUser();
                user.setAccid(object.optString("accid"));
                user.setInviteCode(object.optString("inviteCode"));
                user.setHeadImage(object.optString("headImage"));
                // The head frame is parsed only when the object is present; otherwise it stays
                // null.
                JSONObject headFrame = object.optJSONObject("propHeadFrame");
                if (headFrame != null) {
                    user.setPropHeadFrame(PropHeadFrame.parse(headFrame));
                }
                users.add(user);
            }
            pkInfo.setPkUsers(users);
        }
        return pkInfo;
    }

    /**
     * One participant; of its fields only headImage has a getter, while accid, inviteCode and the
     * head frame are write-only here.
     */
    public static class PkUser implements Serializable {
        private PropHeadFrame propHeadFrame;
        private String headImage;

        private String accid;
        private String inviteCode;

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
