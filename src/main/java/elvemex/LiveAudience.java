/*
 * Holds one audience member: account, invite code, name, head image, age, sex, role, seat number
 * and three prop records. It is a plain bean with no logic; LiveRoomInfo.parse builds one for the
 * viewer and fills only some of the fields.
 */
package elvemex;

/**
 * A user in a room's audience, with the props that show when they enter.
 */
public class LiveAudience {
    private String accid;
    private String inviteCode;
    private String nickName;
    /**
     * When built by LiveRoomInfo.parse, this holds the value of the JSON key headImage.
     */
    private String headImg;
    /**
     * Age and sex are kept as text, not as numbers.
     */
    private String age;
    private String sex;
    private String role;
    /**
     * The seat number is an int defaulting to 0, and LiveRoomInfo.parse never sets it.
     */
    private int mikeNo;
    /**
     * LiveRoomInfo.parse fills only propJoin and propSeat, so a viewer parsed there has null here.
     */
    private PropHeadFrame propHeadFrame;
    private PropHeadFrame propJoin;
    private PropHeadFrame propSeat;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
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

    public void setRole(String role) {
        this.role = role;
    }

    public int getMikeNo() {
        return mikeNo;
    }

    public void setMikeNo(int mikeNo) {
        this.mikeNo = mikeNo;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public PropHeadFrame getPropJoin() {
        return propJoin;
    }

    public void setPropJoin(PropHeadFrame propJoin) {
        this.propJoin = propJoin;
    }

    public PropHeadFrame getPropSeat() {
        return propSeat;
    }

    public void setPropSeat(PropHeadFrame propSeat) {
        this.propSeat = propSeat;
    }
}
