/*
 * Serializable result holder with twelve String fields, each exposed by a plain getter and setter.
 * Nothing is parsed, validated or defaulted, so any field not set stays null.
 */
package com.sollavo.busniess.userdata.bean;

import java.io.Serializable;

public class UserEditResultBean implements Serializable {

    private String cuteSisterLabel;
    /**
     * Field names mix snake case and camel case, and each accessor follows its field's spelling
     * exactly, e.g. getLaunch_white_list_status. Renaming a field therefore means renaming its
     * accessors to keep them paired.
     */
    private String launch_white_list_status;
    private String need_bind;
    private String nickName;
    private String headImg;
    private String userType;
    /**
     * Status fields are Strings, not booleans or ints, so callers compare their text; this class
     * does not define which values are valid.
     */
    private String avatarStatus;
    private String nicknameStatus;
    private String firstStatus;

    /**
     * cuteSisterTag and cuteSisterLabel are separate fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    private String cuteSisterTag;
    /**
     * Review fields are stored independently of the matching status fields. No setter keeps
     * nicknameReview with nicknameStatus, or avatarReview with avatarStatus, in sync.
     */
    private String nicknameReview;
    private String avatarReview;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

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
