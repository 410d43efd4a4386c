/*
 * Holds the signed-in user's account profile as a Serializable bean. The constructor copies a map
 * of LoginInfo entries keyed by integer and fixes the current platform value. Every other field
 * starts at its Java default (null, false or 0) until a setter fills it. Most members are plain
 * getter/setter pairs over string codes, and isVerified is the one derived check. Nested prop
 * beans for titles, head frame, bubble frame, CP space and wealth level are nullable references.
 * Serializing an instance also serializes the map and any non-null nested objects, so each of
 * those must itself be serializable at that time.
 */
package com.sollavo.business.app.account.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import elvemex.LoginInfo;

/**
 * Description 登录用户账号信息
 */

public class AccountInfo implements Serializable {

    /**
     * Sex codes are strings because the sex field is a String, so code that checks a user's sex
     * must compare text, not numbers.
     */
    public static final String SEX_MAN = "1";
    public static final String SEX_WOMAN = "0";
    public static final String SINGLE_PHONE = "1";
    public static final String DOUBLE_PHONE = "2";
    public static final String THREE_PHONE = "3";

    /**
     * This map is final and is filled only by the constructor's putAll, so it holds its own set of
     * entries. The LoginInfo values are still shared with whoever built the source map. Keys are
     * unique, so there is at most one LoginInfo per integer key.
     */
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap<>();
    /**
     * This is assigned only in the constructor and read only through getCurPlatform, so it never
     * changes after construction.
     */
    private int mIntCurPlatform;
    //是否为超级RB
    public static final int SUPER_ADMIN = 1;
    //用户头像是否审核中
    private String avatarReview;
    //用户头像审核状态
    private String avatarStatus;
    //用户昵称是否审核中
    private String nicknameReview;
    //用户昵称审核状态
    private String nicknameStatus;
    /**
     * These two fields have no conversion logic: they return exactly the string their setter last
     * received, or null.
     */
    private String new_user_status;
    private String san_lian_jump_time;
    //未成年状态判断
    private String juvenile_status;
    private String sex;
    private String nickName;
    private String birthDay;
    private String place;
    private String headImg;
    /**
     * These identifiers are stored exactly as passed, with no trimming or validation, and null is
     * accepted. None of them is set by the constructor.
     */
    private String mAccid;
    private String mLoginToken;
    private String mMid;
    private String mTsid;
    /**
     * This is a primitive flag, so it reads false until setOnLine is called.
     */
    private boolean isOnLine;
    //邀请码
    private String mInviteCode;
    private String mMobile;
    //当前登录用户认证状态
    private String authStatus;
    //注册时间
    private String registerTime;
    //大神级别
    private String peerlevel;
    /**
     * Grade, count and similar values are held as strings, so any numeric use must parse them and
     * handle null or empty values itself.
     */
    private String superRGrade;
    private String beautnum;
    private String fresh;
    //认证标识 1：已认证
    private String verifiedStatus;
    //是否被邀请过
    private boolean haveInvited;
    //他人邀请码
    private String other_invitecode;
    //CP标签
    private String cpTag;
    //TA的昵称
    private String cpNick;
    //CP等级
    private int cpLevel;
    //CP另一方accId
    private String cpOtherAccId;
    //CP另一方头像
    private String cpOtherHeadImg;
    //是否是新妹妹
    private boolean isNewSister;
    //是否能申请CP
    private boolean isCpWhiteList;
    //是否是甜妹标签
    private boolean isCuteSisterTag;
    //男生头像
    private String manHeadImg;
    //女生头像
    private String woman_headimg;
    // 是否有cp关系绑定
    private boolean hasCp;

    //是否登录超级rb
    private String superAdmin;
    //家族角色
    private int familyRole;

    /**
     * TextUtils.equals is null-safe. It returns true only when verifiedStatus is exactly "1", so
     * null, "0" or " 1" all give false.
     */
    public boolean isVerified() {
        return TextUtils.equals("1", verifiedStatus);
    }

    public String getAvatarReview() {
        return avatarReview;
    }

    public void setAvatarReview(String avatarReview) {
        this.avatarReview = avatarReview;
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

    public String getNicknameStatus() {
        return nicknameStatus;
    }

    public void setNicknameStatus(String nicknameStatus) {
        this.nicknameStatus = nicknameStatus;
    }

    public String getNew_user_status() {
        return new_user_status;
    }

    public void setNew_user_status(String new_user_status) {
        this.new_user_status = new_user_status;
    }

    public String getSan_lian_jump_time() {
        return san_lian_jump_time;
    }

    public void setSan_lian_jump_time(String san_lian_jump_time) {
        this.san_lian_jump_time = san_lian_jump_time;
    }

    public String getJuvenile_status() {
        return juvenile_status;
    }

    public void setJuvenile_status(String juvenile_status) {
        this.juvenile_status = juvenile_status;
    }

    // 用户身份类型
    private String userType;
    public final static String FAMILY_ROOKIE = "1";

    public PropTitle getPunishmentTitle() {
        return punishmentTitle;
    }

    public void setPunishmentTitle(PropTitle punishmentTitle) {
        this.punishmentTitle = punishmentTitle;
    }

    public PropTitle getPropTitle() {
        return propTitle;
    }

    public void setPropTitle(PropTitle propTitle) {
        this.propTitle = propTitle;
    }

    /**
     * The two PropTitle slots are independent. Setting one never touches the other, and both are
     * null until set.
     */
    private PropTitle propTitle;

    private PropTitle punishmentTitle;

    public String getFreeStage() {
        return freeStage;
    }

    public void setFreeStage(String freeStage) {
        this.freeStage = freeStage;
    }

    //免费服务期
    private String freeStage;

    //邀请人邀请码
    public String getOther_invitecode() {
        return other_invitecode;
    }

    public void setOther_invitecode(String other_invitecode) {
        this.other_invitecode = other_invitecode;
    }

    /**
     * familyRole is a primitive int, so it reads 0 until setFamilyRole is called.
     */
    public int getFamilyRole() {
        return familyRole;
    }

    public void setFamilyRole(int familyRole) {
        this.familyRole = familyRole;
    }

    public String getWoman_headimg() {
        return woman_headimg;
    }

    public void setWoman_headimg(String woman_headimg) {
        this.woman_headimg = woman_headimg;
    }

    public String getUserType() {
        return userType;
    }
    public void setUserType(String userType) { this.userType = userType;}

    public boolean isNewSister() {
        return isNewSister;
    }

    public void setNewSister(boolean newSister) {
        isNewSister = newSister;
    }

    public boolean isCpWhiteList() {
        return isCpWhiteList;
    }

    public void setCpWhiteList(boolean cpWhiteList) {
        isCpWhiteList = cpWhiteList;
    }

    public boolean isCuteSisterTag() {
        return isCuteSisterTag;
    }

    public void setCuteSisterTag(boolean cuteSisterTag) {
        isCuteSisterTag = cuteSisterTag;
    }

    public String getManHeadImg() {
        return manHeadImg;
    }

    public void setManHeadImg(String manHeadImg) {
        this.manHeadImg = manHeadImg;
    }

    public boolean isHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean isHasCp) {
        hasCp = isHasCp;
    }

    public String getCpTag() {
        return cpTag;
    }

    public void setCpTag(String cpTag) {
        this.cpTag = cpTag;
    }

    public String getCpNick() {
        return cpNick;
    }

    public void setCpNick(String cpNick) {
        this.cpNick = cpNick;
    }

    /**
     * cpLevel also defaults to 0, so a level of 0 cannot be told apart from a level that was never
     * set.
     */
    public int getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(int cpLevel) {
        this.cpLevel = cpLevel;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setAccid(String accid) {
        mAccid = accid;
    }

    /**
     * putAll copies the entries at construction time, so later edits to loginInfoMap do not reach
     * this object. A null map makes putAll throw NullPointerException. Accid, login token and the
     * profile fields are not set here and must come from the setters afterwards.
     */
    public AccountInfo(Map<Integer, LoginInfo> loginInfoMap, int nIntCurPlatform) {
        mAccountMap.putAll(loginInfoMap);
        mIntCurPlatform = nIntCurPlatform;
    }

    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * This returns the internal map itself, not a copy, so callers that put or remove entries
     * change this account's state directly.
     */
    public Map<Integer, LoginInfo> getAccountMap() {
        return mAccountMap;
    }

    /**
     * This is null until setAccid is called, because the constructor does not set it.
     */
    public String getAccid() {
        return mAccid;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String loginToken) {
        mLoginToken = loginToken;
    }

    public String getMid() {
        return mMid;
    }

    public void setMid(String mid) {
        mMid = mid;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String tsid) {
        mTsid = tsid;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    /**
     * This is a primitive flag, so it reads false until setHaveInvited(true) is called.
     */
    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getPeerlevel() {
        return peerlevel;
    }

    public void setPeerlevel(String peerlevel) {
        this.peerlevel = peerlevel;
    }

    public String getSuperRGrade() {
        return superRGrade;
    }

    public void setSuperRGrade(String superRGrade) {
        this.superRGrade = superRGrade;
    }

    public String getBeautnum() {
        return beautnum;
    }

    public void setBeautnum(String beautnum) {
        this.beautnum = beautnum;
    }

    public String getFresh() {
        return fresh;
    }

    public void setFresh(String fresh) {
        this.fresh = fresh;
    }

    public String getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(String verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public String getCpOtherAccId() {
        return cpOtherAccId;
    }

    public void setCpOtherAccId(String cpOtherAccId) {
        this.cpOtherAccId = cpOtherAccId;
    }

    public String getCpOtherHeadImg() {
        return cpOtherHeadImg;
    }

    public void setCpOtherHeadImg(String cpOtherHeadImg) {
        this.cpOtherHeadImg = cpOtherHeadImg;
    }

    public WealthLevelModel getWealthLevelModel() {
        return wealthLevelModel;
    }

    public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
        this.wealthLevelModel = wealthLevelModel;
    }

    private WealthLevelModel wealthLevelModel;

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public CpSpace getCpSpace() {
        return cpSpace;
    }

    public void setCpSpace(CpSpace cpSpace) {
        this.cpSpace = cpSpace;
    }

    /**
     * The CP space, head frame, bubble frame and wealth level fields have no default instance, so
     * callers must null-check what these getters return.
     */
    private CpSpace cpSpace;
    private PropHeadFrame propHeadFrame;

    public String getPopover_style() {
        return popover_style;
    }

    public void setPopover_style(String popover_style) {
        this.popover_style = popover_style;
    }
    private String popover_style;

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }
    private PropBubbleFrame propBubbleFrame;


    public PropBubbleFrame getPropBubbleFrame() {
        return propBubbleFrame;
    }

    public void setPropBubbleFrame(PropBubbleFrame propBubbleFrame) {
        this.propBubbleFrame = propBubbleFrame;
    }
}
