/*
 * Holds the signed-in user's session and profile as a serializable bag of values: a per-platform
 * account map and current platform fixed by the constructor, login identifiers, profile fields, CP
 * details, review states and decoration objects. Nearly every member is a plain getter and setter
 * pair with no checks, so any value, including null, is stored as given. isVerified is the one
 * derived reading.
 */
package elvemex;

import android.text.TextUtils;

import com.sollavo.business.app.account.bean.CpSpace;
import com.sollavo.business.app.account.bean.WealthLevelModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable writes every non-transient field, so each non-null object stored here, such as
 * CpSpace or the map's PlatformAccount values, must itself be serializable or writing fails with
 * NotSerializableException.
 */
public class LoginAccount implements Serializable {

    public static final int SUPER_ADMIN = 1;
    /**
     * Final and owned by this account. The constructor copies entries in, but getAccountMap hands
     * out this live map, so changes made through it alter the account.
     */
    private final Map<Integer, PlatformAccount> mAccountMap = new HashMap<>();
    /**
     * Set only in the constructor and has no setter, so switching platform means building a new
     * LoginAccount.
     */
    private int mIntCurPlatform;
    /**
     * Not set by the constructor, so it stays null until setAccid is called.
     */
    private String mAccid;
    /**
     * Booleans in this class default to false and ints to 0 until set; object fields start as
     * null.
     */
    private boolean isOnLine;
    // 邀请码
    private String mInviteCode;
    //手机号
    private String mMobile;
    /**
     * Has no link to mInviteCode or other_invitecode; each of these is set on its own.
     */
    private boolean haveInvited;

    private String authStatus;

    private String sex;

    private String nickName;
    private String birthDay;
    private String headImg;
    private String place;
    /**
     * Login token, tsid and mid are plain strings with setters, and nothing here checks them for
     * null or emptiness.
     */
    private String mLoginToken;
    private String mTsid;
    private String mMid;

    /**
     * Sex is stored as a String, so matching it against these codes needs value equality such as
     * TextUtils.equals, not reference comparison.
     */
    public static final String SEX_WOMAN = "0";
    public static final String SEX_MAN = "1";

    //注册时间
    private String registerTime;
    /**
     * These level, grade and number fields are strings, so numeric comparison needs parsing by the
     * caller, which fails on null or non-digit values.
     */
    private String peerlevel;
    private String superRGrade;
    private String beautnum;
    private String fresh;
    /**
     * Raw verification flag; isVerified treats it as true only for the exact string "1".
     */
    private String verifiedStatus;

    private String cpOtherAccId;      //cp另一半的accId
    private String cpOtherHeadImg;    //cp另一半的头像
    private String superAdmin;

    /**
     * Head and bubble frame objects are held by reference and returned as-is from their getters.
     */
    private PropHeadFrame propHeadFrame;
    private PropBubbleFrame propBubbleFrame;

    /**
     * cpSpace is declared after this accessor. Field order has no effect in Java, and the field
     * stays null until setCpSpace.
     */
    public CpSpace getCpSpace() {
        return cpSpace;
    }

    public void setCpSpace(CpSpace cpSpace) {
        this.cpSpace = cpSpace;
    }

    private CpSpace cpSpace;

    /**
     * Underscored names such as popover_style keep their spelling in the accessors, so the getter
     * is getPopover_style.
     */
    private String popover_style;

    public String getPopover_style() {
        return popover_style;
    }

    public void setPopover_style(String popover_style) {
        this.popover_style = popover_style;
    }


    /**
     * Stored by reference; getWealthLevelModel returns the same instance, so edits to it show
     * here.
     */
    private WealthLevelModel wealthLevelModel;

    public WealthLevelModel getWealthLevelModel() {
        return wealthLevelModel;
    }

    public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
        this.wealthLevelModel = wealthLevelModel;
    }
    /**
     * Punishment title and prop title are separate PersonalityStyle slots, each set independently
     * and null until set.
     */
    private PersonalityStyle punishmentTitle;

    public PersonalityStyle getPunishmentTitle() {
        return punishmentTitle;
    }

    public void setPunishmentTitle(PersonalityStyle punishmentTitle) {
        this.punishmentTitle = punishmentTitle;
    }

    private PersonalityStyle propTitle;

    public PersonalityStyle getPropTitle() {
        return propTitle;
    }

    public void setPropTitle(PersonalityStyle propTitle) {
        this.propTitle = propTitle;
    }


    private String freeStage;

    public String getFreeStage() {
        return freeStage;
    }

    public void setFreeStage(String freeStage) {
        this.freeStage = freeStage;
    }

    private String other_invitecode;

    public String getOther_invitecode() {
        return other_invitecode;
    }

    public void setOther_invitecode(String other_invitecode) {
        this.other_invitecode = other_invitecode;
    }


    /**
     * An int that defaults to 0 until set; no range is enforced.
     */
    private int familyRole;

    public int getFamilyRole() {
        return familyRole;
    }

    public void setFamilyRole(int familyRole) {
        this.familyRole = familyRole;
    }

    private String woman_headimg;

    public String getWoman_headimg() {
        return woman_headimg;
    }

    public void setWoman_headimg(String woman_headimg) {
        this.woman_headimg = woman_headimg;
    }

    private String userType;//用户类型

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    //是否是新的妹妹
    private boolean isNewSister;

    public boolean isNewSister() {
        return isNewSister;
    }

    public void setNewSister(boolean newSister) {
        isNewSister = newSister;
    }

    //是否在CP白名单内
    private boolean isCpWhiteList;

    public boolean isCpWhiteList() {
        return isCpWhiteList;
    }

    public void setCpWhiteList(boolean cpWhiteList) {
        isCpWhiteList = cpWhiteList;
    }


    private boolean isCuteSisterTag;     //是否是可爱妹妹标签

    public boolean isCuteSisterTag() {
        return isCuteSisterTag;
    }

    public void setCuteSisterTag(boolean cuteSisterTag) {
        isCuteSisterTag = cuteSisterTag;
    }

    private String manHeadImg;

    public String getManHeadImg() {
        return manHeadImg;
    }

    public void setManHeadImg(String manHeadImg) {
        this.manHeadImg = manHeadImg;
    }



    /** CP*/
    private boolean hasCp;
    /**
     * These CP fields are independent of hasCp: setting hasCp to false does not clear cpTag,
     * cpNick or cpLevel.
     */
    private String cpTag;
    private String cpNick;
    private int cpLevel;
    /**
     * Review text and status pairs for avatar and nickname, stored as raw strings without
     * checking.
     */
    private String avatarReview;
    private String avatarStatus;
    private String nicknameReview;
    private String nicknameStatus;
    private String new_user_status;
    private String san_lian_jump_time;
    private String juvenile_status;

    public boolean isHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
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

    public int getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(int cpLevel) {
        this.cpLevel = cpLevel;
    }

    /**
     * Null-safe: null or any value other than exactly "1" gives false, so "01" or " 1" read as
     * unverified.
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

    /**
     * SINGLE_PHONE and FAMILY_ROOKIE share the value "1", so a stored "1" alone cannot tell which
     * constant was meant.
     */
    public static final String SINGLE_PHONE = "1", DOUBLE_PHONE = "2", THREE_PHONE = "3", FAMILY_ROOKIE = "1";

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

    /**
     * putAll copies the entries, so later edits to the caller's map do not reach this one, though
     * the PlatformAccount objects themselves are shared. A null map throws NullPointerException.
     */
    public LoginAccount(Map<Integer, PlatformAccount> accountInfoMap, int platform) {
        mAccountMap.putAll(accountInfoMap);
        this.mIntCurPlatform = platform;
    }

    public void setAccid(String accid) {
        mAccid = accid;
    }

    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * Returns the internal map itself, not a copy.
     */
    public Map<Integer, PlatformAccount> getAccountMap() {
        return mAccountMap;
    }

    public String getAccid() {
        return mAccid;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String mLoginToken) {
        this.mLoginToken = mLoginToken;
    }

    public String getMid() {
        return mMid;
    }

    public void setMid(String mid) {
        this.mMid = mid;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String mTsid) {
        this.mTsid = mTsid;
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
        this.mInviteCode = inviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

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

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public PropBubbleFrame getPropBubbleFrame() {
        return propBubbleFrame;
    }

    public void setPropBubbleFrame(PropBubbleFrame propBubbleFrame) {
        this.propBubbleFrame = propBubbleFrame;
    }
}
