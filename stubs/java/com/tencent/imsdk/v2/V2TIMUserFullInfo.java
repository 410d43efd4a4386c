// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.util.HashMap;

/** A user's profile. Fields left unset stay null, so that setSelfInfo changes only those set. */
public class V2TIMUserFullInfo {
    public static final int V2TIM_GENDER_UNKNOWN = 0;
    public static final int V2TIM_GENDER_MALE = 1;
    public static final int V2TIM_GENDER_FEMALE = 2;

    String userID;
    String nickName;
    String faceUrl;
    String selfSignature;
    Integer gender;
    HashMap<String, byte[]> customInfo;

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public int getGender() {
        return gender == null ? V2TIM_GENDER_UNKNOWN : gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo == null ? new HashMap<String, byte[]>() : customInfo;
    }

    public void setCustomInfo(HashMap<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }

    /** Copies into this profile each field that the other one sets. */
    void merge(V2TIMUserFullInfo o) {
        if (o.nickName != null) nickName = o.nickName;
        if (o.faceUrl != null) faceUrl = o.faceUrl;
        if (o.selfSignature != null) selfSignature = o.selfSignature;
        if (o.gender != null) gender = o.gender;
        if (o.customInfo != null) {
            if (customInfo == null) customInfo = new HashMap<>();
            customInfo.putAll(o.customInfo);
        }
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo c = new V2TIMUserFullInfo();
        c.userID = userID;
        c.merge(this);
        return c;
    }
}
