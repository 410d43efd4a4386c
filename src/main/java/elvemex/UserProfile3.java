/*
 * Serializable user profile bean with only String fields and matching getters and setters. It
 * holds values such as nickname, avatar, review and status fields, a bind flag and tag labels, and
 * it has no logic or validation. Flags and statuses are strings, so callers compare text, and any
 * field may be null until set.
 */
package elvemex;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping fields changes it, and previously serialized instances then fail to deserialize.
 */
public class UserProfile3 implements Serializable {
    private String need_bind;
    private String headImg;
    private String nickName;
    private String firstStatus;

    private String nicknameReview;
    private String avatarReview;

    private String avatarStatus;
    private String nicknameStatus;
    private String launch_white_list_status;
    private String cuteSisterTag;
    private String cuteSisterLabel;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * An ordinary instance field even though it sits after its accessors, and it is included in
     * serialization like the others.
     */
    private String userType;

    public String getCuteSisterLabel() {
        return cuteSisterLabel;
    }

    public void setCuteSisterLabel(String cuteSisterLabel) {
        this.cuteSisterLabel = cuteSisterLabel;
    }

    public String getCuteSisterTag() {
        return cuteSisterTag;
    }

    public void setCuteSisterTag(String cuteSisterTag) {
        this.cuteSisterTag = cuteSisterTag;
    }

    /**
     * The getter and setter names keep the underscore of the field name as written.
     */
    public String getLaunch_white_list_status() {
        return launch_white_list_status;
    }

    public void setLaunch_white_list_status(String launch_white_list_status) {
        this.launch_white_list_status = launch_white_list_status;
    }

    public String getNicknameStatus() {
        return nicknameStatus;
    }

    public void setNicknameStatus(String nicknameStatus) {
        this.nicknameStatus = nicknameStatus;
    }

    public String getAvatarStatus() {
        return avatarStatus;
    }

    public void setAvatarStatus(String avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public String getNicknameReview() {
        return nicknameReview;
    }

    public void setNicknameReview(String nicknameReview) {
        this.nicknameReview = nicknameReview;
    }

    public String getAvatarReview() {
        return avatarReview;
    }

    public void setAvatarReview(String avatarReview) {
        this.avatarReview = avatarReview;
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
     * Returns the stored string unchanged; no default is applied when it is unset.
     */
    public String getNeed_bind() {
        return need_bind;
    }

    public void setNeed_bind(String need_bind) {
        this.need_bind = need_bind;
    }


    public String getFirstStatus() {
        return firstStatus;
    }


    public void setFirstStatus(String firstStatus) {
        this.firstStatus = firstStatus;
    }
}
