/*
 * Holds a user's profile fields, age and sex included, all as strings, and builds one from a JSON
 * object. parse copies eight keys one-to-one into the matching setters. The getters and setters do
 * no checking or conversion, so whatever parse stored is returned as is.
 */
package elvemex;

import org.json.JSONObject;

public class UserInfo3 {

    private String dispatchBatchId;
    private String headImage;
    private String nickName;
    private String sex;
    private String inviteCode;
    private String age;
    private String accid;
    private String signature;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Each field is read with optString, so a missing key gives an empty string rather than null
     * or an exception. Numeric JSON values such as an age are stored in their string form, for
     * example 25 becomes "25".
     */
    public static UserInfo3 parse(JSONObject obj) {
        UserInfo3 user = new UserInfo3();
        user.setAge(obj.optString("age"));
        user.setDispatchBatchId(obj.optString("dispatchBatchId"));
        user.setHeadImage(obj.optString("headImage"));
        user.setNickName(obj.optString("nickName"));
        user.setSex(obj.optString("sex"));
        user.setInviteCode(obj.optString("inviteCode"));
        user.setAccid(obj.optString("accid"));
        user.setSignature(obj.optString("signature"));
        return user;
    }

}
