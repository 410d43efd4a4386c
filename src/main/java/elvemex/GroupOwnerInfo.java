/*
 * Serializable holder with a getter and a setter per field; every value, age included, is a string
 * stored as given.
 */
package elvemex;

import java.io.Serializable;

/**
 * The owner of a family or small group, as the group info carries it.
 */
public class GroupOwnerInfo implements Serializable {
    private String accid;
    private String age;
    /**
     * Named headImage, while GroupMemberItem uses headImg, so code copying one into the other must
     * map this field by hand.
     */
    private String headImage;
    private String inviteCode;
    private String nickName;
    private String sex;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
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
}
