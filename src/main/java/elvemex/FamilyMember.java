/*
 * Data holder with a getter per field and a setter for every field except position_type, itemId
 * and date, which no method here changes. Because it is Serializable, it can travel in an Intent.
 * A non-null PropHeadFrame is written along with it, so that type must be serializable too.
 */
package elvemex;

import java.io.Serializable;

/**
 * One member of a family or small group: the detail page's member grid, the member list and the
 * exit request list all show it. position_type 1 marks an invite slot rather than a person; itemId
 * and date belong to an exit request.
 */
public class FamilyMember implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImg;
    /**
     * Age and sex are text, not numbers, so callers compare or show them as strings.
     */
    private String age;
    private String sex;
    /**
     * Zero when unset, like role and position_type.
     */
    private int cpLevel;
    private String cpOtherHeadImg;
    private String host;
    private String smallGroupName;
    private String roleName;
    /**
     * Numeric role, kept apart from roleName; nothing here keeps the two in step.
     */
    private int role;
    private PropHeadFrame propHeadFrame;
    /**
     * Underscore name as it stands; it is 0 when unset, which is not the invite slot value 1.
     */
    private int position_type;
    /**
     * No setter exists, so these stay null unless the object is built with them.
     */
    private String itemId;
    private String date;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(int cpLevel) {
        this.cpLevel = cpLevel;
    }

    public String getCpOtherHeadImg() {
        return cpOtherHeadImg;
    }

    public void setCpOtherHeadImg(String cpOtherHeadImg) {
        this.cpOtherHeadImg = cpOtherHeadImg;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSmallGroupName() {
        return smallGroupName;
    }

    public void setSmallGroupName(String smallGroupName) {
        this.smallGroupName = smallGroupName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public int getPosition_type() {
        return position_type;
    }

    public String getItemId() {
        return itemId;
    }

    public String getDate() {
        return date;
    }
}
