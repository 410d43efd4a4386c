/*
 * Holds the profile data for one user as a Serializable bean of private fields with plain getters
 * and setters. It also declares nested Serializable types for album pictures, interest topics, CP
 * pairing data and level records. No getter or setter computes or checks anything: each stores or
 * returns exactly what it was given, so an unset reference field reads as null and an unset int or
 * long reads as 0. Review progress for the signature, voice, nickname, head image and album
 * pictures is carried as strings, meant to be compared with the REVIEW_STATUS constants "0", "1"
 * and "2". The one static helper, parseDuration, turns a duration string into display text.
 */
package com.sollavo.busniess.mine.userprofile;

import com.sollavo.business.app.account.bean.CpSpace;
import com.sollavo.business.app.account.bean.PropBubbleFrame;
import com.sollavo.business.app.account.bean.PropHeadFrame;
import com.sollavo.business.app.account.bean.PropTitle;
import com.sollavo.business.app.account.bean.WealthLevelModel;
import elvemex.GiftWall;
import elvemex.RewardProgress;
import elvemex.StringHelper;
import elvemex.StringUtils;
import elvemex.UserFamily;
import elvemex.UserTag;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one and every field starts at
 * its default. For Java serialization to succeed, every non-null field value must itself be
 * serializable at run time, which the nested types below meet by implementing Serializable.
 */
public class UserProfileBean implements Serializable {

    /**
     * These are the values buttonType is meant to hold. Because an int field defaults to 0, a bean
     * whose buttonType was never set reads as BUTTON_TYPE_DEFAULT, not as FRIEND (1) or CP (2).
     */
    public static final int BUTTON_TYPE_DEFAULT = 0;
    public static final int BUTTON_TYPE_FRIEND = 1;
    public static final int BUTTON_TYPE_CP = 2;
    /**
     * A shared key string kept in one place so callers spell it the same way; the bean holds no
     * field of this name.
     */
    public static final String RESULT_MSG = "result_msg";
    /**
     * 审核失败
     */
    public static final String REVIEW_STATUS_FAIL = "0";
    /**
     * 审核中
     */
    public static final String REVIEW_STATUS_ING = "1";
    /**
     * 审核成功
     */
    public static final String REVIEW_STATUS_SUCCESS = "2";

    /**
     * 在线
     */
    public static final int ONLINE = 1;
    /**
     * 性别
     */
    private String sex;
    /**
     * 年龄
     */
    private String age;
    /**
     * 真人认证
     */
    private String realPersonStatus;
    /**
     * 身份认证
     */
    private String authenticationStatus;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 头像
     */
    private String headImage;

    public CpSpace getCpSpace() {
        return cpSpace;
    }

    public void setCpSpace(CpSpace cpSpace) {
        this.cpSpace = cpSpace;
    }

    /**
     * This is null until setCpSpace is called, and the getter hands back the same object, not a
     * copy.
     */
    private CpSpace cpSpace;

    public WealthLevelModel getWealthLevelModel() {
        return wealthLevelModel;
    }

    public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
        this.wealthLevelModel = wealthLevelModel;
    }

    /**
     * This uses the imported WealthLevelModel type, not the nested WealthLevel class declared at
     * the end of this file. The two are separate types, so one cannot be assigned to the other.
     */
    private WealthLevelModel wealthLevelModel;
    /**
     * 个性签名
     */
    private String signature;

    /**
     * 个性签名审核中状态 true 有个性签名文字 false 没有个性签名文字
     */
    private String signatureStatus;

    public GiftWall getGiftWall() {
        return giftWall;
    }

    public void setGiftWall(GiftWall giftWall) {
        this.giftWall = giftWall;
    }

    /**
     * The switch is a String rather than a boolean, so the bean accepts any text, including null.
     * Code that tests it must compare strings, and a null means the value was never set.
     */
    public String getGiftWallSwitch() {
        return giftWallSwitch;
    }

    public void setGiftWallSwitch(String giftWallSwitch) {
        this.giftWallSwitch = giftWallSwitch;
    }

    private String giftWallSwitch;
    /**
     * The gift wall data is held independently of giftWallSwitch. Nothing here keeps the two
     * consistent, so either can be non-null while the other is null.
     */
    private GiftWall giftWall;

    public PropTitle getPunishmentTitle() {
        return punishmentTitle;
    }

    public void setPunishmentTitle(PropTitle punishmentTitle) {
        this.punishmentTitle = punishmentTitle;
    }

    /**
     * This has the same PropTitle type as propTitle, but it is a separate reference. Setting one
     * never changes the other.
     */
    private PropTitle punishmentTitle;

    /**
     * 待上传语音文字
     */
    private String unUploadText;

    /**
     * This returns the stored text as given, which is null when nothing was set.
     */
    public String getUnUploadText() {
        return unUploadText;
    }

    public void setUnUploadText(String unUploadText) {
        this.unUploadText = unUploadText;
    }

    /**
     * 审核——文字——记录状态【0审核失败 1审核中 2审核成功】
     */
    private String voiceSignatureExamine;

    /**
     * 审核——语音时长——记录状态【0审核失败 1审核中 2审核成功】
     */
    private String voiceDurationExamine;

    /**
     * 语音——文字——记录状态【0审核失败 1审核中】
     */
    private String voiceSignatureStatus;


    /**
     * The value is a string such as "0", "1" or "2". It should be compared with
     * REVIEW_STATUS_FAIL, REVIEW_STATUS_ING or REVIEW_STATUS_SUCCESS using equals, because == on
     * strings compares references.
     */
    public String getVoiceSignatureExamine() {
        return voiceSignatureExamine;
    }

    public void setVoiceSignatureExamine(String voiceSignatureExamine) {
        this.voiceSignatureExamine = voiceSignatureExamine;
    }

    /**
     * This holds the same string status codes as voiceSignatureExamine, tracked separately for the
     * voice duration.
     */
    public String getVoiceDurationExamine() {
        return voiceDurationExamine;
    }

    public void setVoiceDurationExamine(String voiceDurationExamine) {
        this.voiceDurationExamine = voiceDurationExamine;
    }

    /**
     * Per its field comment, this status uses only the fail and in-review codes. The bean itself
     * accepts any string.
     */
    public String getVoiceSignatureStatus() {
        return voiceSignatureStatus;
    }

    public void setVoiceSignatureStatus(String voiceSignatureStatus) {
        this.voiceSignatureStatus = voiceSignatureStatus;
    }

    /**
     * 个性签名审核中内容
     */
    private String signatureExamine;
    /**
     * 头像审核中状态 true 有头像 false 无头像
     */
    private String headImageExamine;
    /**
     * 头像审核中图片
     */
    private String headImageStatus;

    /**
     * 昵称审核中状态 true 有昵称 false 无昵称
     */
    private String nickNameExamine;
    /**
     * 昵称审核中文字
     */
    private String nickNameStatus;

    /**
     * The duration is kept as raw text. parseDuration is the static helper that formats text of
     * this form for display, for example appending two single quotes after the parsed number for
     * "15".
     */
    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    /**
     * This returns the voice signature string exactly as it was stored, with no validation.
     */
    public String getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(String voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    /**
     * 语音签名时常
     */
    private String voiceDuration;
    /**
     * 语音
     */
    private String voiceSignature;

    /**
     * The current title is null until set. It is independent of punishmentTitle.
     */
    private PropTitle propTitle;

    public PropTitle getPropTitle() {
        return propTitle;
    }

    public void setPropTitle(PropTitle propTitle) {
        this.propTitle = propTitle;
    }

    /**
     * 兴趣话题
     */
    private List<InterestTopicBean> interestTopic;
    /**
     * 出生日期
     */
    private String birthDay;
    /**
     * 相册
     */
    private List<UserAlbumBean> albums;

    /**
     * userType is free text; nothing in the bean limits or interprets its values.
     */
    private String userType;

    /**
     * The CP relationship data lives in the nested CPInfo type below. It is a separate type from
     * CpSpace and from RewardProgress, and it is null until set.
     */
    private CPInfo cpInfo;

    /**
     * This returns 0 (BUTTON_TYPE_DEFAULT) unless a setter stored another value. The setter does
     * not reject numbers outside the three constants.
     */
    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * This is a primitive int, so it can never be null, unlike the String fields around it.
     */
    private int buttonType;

    public String getLoveBellSwitch() {
        return loveBellSwitch;
    }

    public void setLoveBellSwitch(String loveBellSwitch) {
        this.loveBellSwitch = loveBellSwitch;
    }

    /**
     * Like the other switch fields, this is a String whose meaning is left to the code that reads
     * it.
     */
    private String loveBellSwitch;

    /**
     * 可爱值
     */
    private String cuteSisterLabel;
    /**
     * This string switch is read back unchanged by getRecommendSwitch.
     */
    private String recommendSwitch;
    /**
     * The family data is null until setUserFamily is called.
     */
    private UserFamily userFamily;
    /**
     * The int defaults to 0 when the server or caller never sets it. It is independent of
     * buttonType, even though BUTTON_TYPE_FRIEND also exists.
     */
    private int friend;

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    /**
     * This is a String, not a boolean, so checks must compare text and treat null as unset.
     */
    private String superAdmin;

    public RewardProgress getCpGiftProgress() {
        return cpGiftProgress;
    }

    public void setCpGiftProgress(RewardProgress cpGiftProgress) {
        this.cpGiftProgress = cpGiftProgress;
    }

    /**
     * This RewardProgress is stored apart from cpInfo and cpSpace. Nothing here links the three.
     */
    private RewardProgress cpGiftProgress;
    /**
     * The head frame for this user is distinct from the one held in each CPUserInfo.
     */
    private PropHeadFrame propHeadFrame;

    /**
     * 邀请码
     */
    private String inviteCode;
    /**
     * 云信accid
     */
    private String accid;

    /**
     * 地区
     */
    private String province;

    /**
     * This returns the stored frame object itself, which may be null.
     */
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

    /**
     * The chat bubble frame is null until set.
     */
    private PropBubbleFrame propBubbleFrame;


    /**
     * 上线时间
     */
    private long loginTime;

    /**
     * 在线状态
     */
    private int online;
    /**
     * 下线时间
     */
    private long logoutTime;
    /**
     * 个人标签
     */
    private List<UserTag> tags;

    /**
     * This is a long that defaults to 0 when unset. The bean applies no time unit or conversion,
     * so readers must agree with the writer on its meaning.
     */
    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Compare the result with ONLINE, which is 1. The default 0 does not equal ONLINE, so a bean
     * with no online value set reads as not online.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * Like loginTime, this is an unconverted long that is 0 when unset.
     */
    public long getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(long logoutTime) {
        this.logoutTime = logoutTime;
    }

    /**
     * The getter returns the same list object the setter received. Changes made through either
     * reference show in both, and null is returned when no list was set.
     */
    public List<UserTag> getTags() {
        return tags;
    }

    public void setTags(List<UserTag> tags) {
        this.tags = tags;
    }

    /**
     * The region text is returned exactly as stored.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * This returns the stored string or null; no numeric parsing happens here.
     */
    public String getCuteSisterLabel() {
        return cuteSisterLabel;
    }

    public void setCuteSisterLabel(String cuteSisterLabel) {
        this.cuteSisterLabel = cuteSisterLabel;
    }

    /**
     * This returns the raw switch string.
     */
    public String getRecommendSwitch() {
        return recommendSwitch;
    }

    public void setRecommendSwitch(String recommendSwitch) {
        this.recommendSwitch = recommendSwitch;
    }

    /**
     * The result may be null, so check it before reading family details.
     */
    public UserFamily getUserFamily() {
        return userFamily;
    }

    public void setUserFamily(UserFamily userFamily) {
        this.userFamily = userFamily;
    }

    /**
     * This returns 0 when the value was never set.
     */
    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    /**
     * The result is null until setCpInfo is called. Callers must check it before reaching getSelf,
     * getOther or getCp, which can themselves be null.
     */
    public CPInfo getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(CPInfo cpInfo) {
        this.cpInfo = cpInfo;
    }

    /**
     * This returns the raw userType text.
     */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * sex is a String here and in CPUserInfo; neither class checks its values.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    /**
     * age is kept as text, so arithmetic on it needs parsing by the caller.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The head image string is stored as given, apart from the headImageStatus and
     * headImageExamine review fields.
     */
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

    /**
     * This returns the accid string as stored; CPUserInfo carries its own separate accid.
     */
    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    /**
     * The verification status is a String with no enforced set of values.
     */
    public String getRealPersonStatus() {
        return realPersonStatus;
    }

    public void setRealPersonStatus(String realPersonStatus) {
        this.realPersonStatus = realPersonStatus;
    }


    public String getAuthenticationStatus() {
        return authenticationStatus;
    }

    public void setAuthenticationStatus(String authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Although the field comment speaks of true and false, the value is a String, so callers
     * compare text.
     */
    public String getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(String signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getSignatureExamine() {
        return signatureExamine;
    }

    public void setSignatureExamine(String signatureExamine) {
        this.signatureExamine = signatureExamine;
    }

    /**
     * This returns the string held for head image review as stored.
     */
    public String getHeadImageExamine() {
        return headImageExamine;
    }

    public void setHeadImageExamine(String headImageExamine) {
        this.headImageExamine = headImageExamine;
    }

    public String getHeadImageStatus() {
        return headImageStatus;
    }

    public void setHeadImageStatus(String headImageStatus) {
        this.headImageStatus = headImageStatus;
    }

    /**
     * This returns the string held for nickname review as stored.
     */
    public String getNickNameExamine() {
        return nickNameExamine;
    }

    public void setNickNameExamine(String nickNameExamine) {
        this.nickNameExamine = nickNameExamine;
    }

    public String getNickNameStatus() {
        return nickNameStatus;
    }

    public void setNickNameStatus(String nickNameStatus) {
        this.nickNameStatus = nickNameStatus;
    }

    /**
     * This returns the caller's list reference unchanged, with no defensive copy.
     */
    public List<InterestTopicBean> getInterestTopic() {
        return interestTopic;
    }

    public void setInterestTopic(List<InterestTopicBean> interestTopic) {
        this.interestTopic = interestTopic;
    }

    /**
     * birthDay stays as text; the bean neither parses it nor checks it against age.
     */
    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * The album list is shared by reference, the same as interestTopic and tags.
     */
    public List<UserAlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<UserAlbumBean> albums) {
        this.albums = albums;
    }

    /**
     * Each picture entry is kept separately. picStatus uses the same "0", "1" and "2" codes as the
     * outer REVIEW_STATUS constants.
     */
    public static class UserAlbumBean implements Serializable {

        /**
         * ID
         */
        private String id;
        /**
         * 图片审核状态 【0审核失败 1审核中 2审核成功】
         */
        private String picStatus;

        /**
         * 图片地址
         */
        private String picUrl;

        /**
         * type is a primitive int that defaults to 0. No constants in this file give its values a
         * meaning.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPicStatus() {
            return picStatus;
        }

        public void setPicStatus(String picStatus) {
            this.picStatus = picStatus;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }


    /**
     * A topic entry holds only strings: the id, game, grade, area and icon are all stored as text.
     */
    public static class InterestTopicBean implements Serializable {
        /**
         * 话题ID
         */
        private String id;
        /**
         * 游戏
         */
        private String systems;
        /**
         * 段位
         */
        private String grades;
        /**
         * 分区
         */
        private String areas;

        /**
         * icon信息
         */
        private String icon;

        /**
         * This returns the topic id as stored.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSystems() {
            return systems;
        }

        public void setSystems(String systems) {
            this.systems = systems;
        }

        public String getGrades() {
            return grades;
        }

        public void setGrades(String grades) {
            this.grades = grades;
        }

        public String getAreas() {
            return areas;
        }

        public void setAreas(String areas) {
            this.areas = areas;
        }

        /**
         * This returns the icon string as stored; the bean does not load or check it.
         */
        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * 非空时长后追加秒标记，空则返回空串
     */
    public static String parseDuration(String duration) {
        // The duration goes through StringHelper.parseIntOrZero and then gets two single quotes
        // appended as a seconds mark. A null or empty input returns an empty string rather than a
        // bare mark, so the view can show it without a check. Any other value is passed to
        // parseIntOrZero unchecked.
        return !StringUtils.isEmpty(duration) ? StringHelper.parseIntOrZero(duration) + "''" : "";
    }

    /**
     * This per-user record fills both the self and other slots of CPInfo. Each slot is a separate
     * instance, and either can be null.
     */
    public static class CPUserInfo implements Serializable {
        /**
         * 云信accid
         */
        private String accid;
        /**
         * 邀请码
         */
        private String inviteCode;
        /**
         * cp头像
         */
        private String headImage;
        /**
         * cp昵称
         */
        private String nickName;
        /**
         * 用户性别
         */
        private String sex;
        /**
         * cp宣言
         */
        private String promise;

        /**
         * The CP user's frame is independent of the outer bean's propHeadFrame.
         */
        public PropHeadFrame getPropHeadFrame() {
            return propHeadFrame;
        }

        public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
            this.propHeadFrame = propHeadFrame;
        }

        private PropHeadFrame propHeadFrame;


        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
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

        /**
         * This returns the promise text, which may be null.
         */
        public String getPromise() {
            return promise;
        }

        public void setPromise(String promise) {
            this.promise = promise;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * cp状态信息
     */
    public static class CPStatusInfo implements Serializable {
        /**
         * buildTime is a long that defaults to 0, stored without any time unit conversion.
         */
        private long buildTime;
        /**
         * cpType and status are free strings; nothing here restricts them.
         */
        private String cpType;
        private String status;

        public long getBuildTime() {
            return buildTime;
        }

        public void setBuildTime(long buildTime) {
            this.buildTime = buildTime;
        }

        public String getCpType() {
            return cpType;
        }

        public void setCpType(String cpType) {
            this.cpType = cpType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * This holds only style strings for several views, with no defaults and no validation.
     */
    public static class CpPersonality implements Serializable {
        private String userDetailSpaceStyle;

        public String getUserDetailSpaceStyle() {
            return userDetailSpaceStyle;
        }

        public void setUserDetailSpaceStyle(String userDetailSpaceStyle) {
            this.userDetailSpaceStyle = userDetailSpaceStyle;
        }

        public String getUserDetailSpaceColor() {
            return userDetailSpaceColor;
        }

        public void setUserDetailSpaceColor(String userDetailSpaceColor) {
            this.userDetailSpaceColor = userDetailSpaceColor;
        }

        public String getLiveRoomStyle() {
            return liveRoomStyle;
        }

        public void setLiveRoomStyle(String liveRoomStyle) {
            this.liveRoomStyle = liveRoomStyle;
        }

        public String getUserCardStyle() {
            return userCardStyle;
        }

        public void setUserCardStyle(String userCardStyle) {
            this.userCardStyle = userCardStyle;
        }

        public String getUserDetailStyle() {
            return userDetailStyle;
        }

        public void setUserDetailStyle(String userDetailStyle) {
            this.userDetailStyle = userDetailStyle;
        }

        /**
         * These fields are declared after their accessors, which Java allows; the order of
         * declarations has no effect.
         */
        private String userDetailSpaceColor;
        private String liveRoomStyle;
        private String userCardStyle;
        private String userDetailStyle;
    }

    /**
     * cp信息
     */
    public static class CPInfo implements Serializable {
        /**
         * self and other share the CPUserInfo type, so code must pick the right getter to tell the
         * two users apart.
         */
        private CPUserInfo self;
        private CPUserInfo other;
        private CPStatusInfo cp;
        /**
         * jumpUrl is stored as a plain String and is not parsed or checked.
         */
        private String jumpUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }


        public CpPersonality getCpPersonality() {
            return cpPersonality;
        }

        public void setCpPersonality(CpPersonality cpPersonality) {
            this.cpPersonality = cpPersonality;
        }

        /**
         * The personality styles are null until setCpPersonality is called.
         */
        private CpPersonality cpPersonality;

        public long getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(long intimacy) {
            this.intimacy = intimacy;
        }

        /**
         * intimacy is a long that defaults to 0; no upper bound is enforced.
         */
        private long intimacy;

        /**
         * This returns the status record, which may be null even when self and other are set.
         */
        public CPStatusInfo getCp() {
            return cp;
        }

        public void setCp(CPStatusInfo cp) {
            this.cp = cp;
        }

        public CPUserInfo getOther() {
            return other;
        }

        public void setOther(CPUserInfo other) {
            this.other = other;
        }

        public CPUserInfo getSelf() {
            return self;
        }

        public void setSelf(CPUserInfo self) {
            this.self = self;
        }
    }

    /**
     * Both level and exp values are ints that default to 0. Nothing ties exp to nextLevelExp, so
     * exp greater than nextLevelExp is stored exactly as given.
     */
    public static class CharmLevel implements Serializable {
        private int level;
        private String levelIcon;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        /**
         * This returns the raw exp count with no derived progress value.
         */
        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getNextLevelExp() {
            return nextLevelExp;
        }

        public void setNextLevelExp(int nextLevelExp) {
            this.nextLevelExp = nextLevelExp;
        }

        private int exp;
        private int nextLevelExp;
    }

    /**
     * This has the same shape as CharmLevel but is a separate class. It cannot be used where
     * CharmLevel or WealthLevelModel is expected.
     */
    public static class WealthLevel implements Serializable {


        private int level;
        private String levelIcon;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        /**
         * Like the other numeric fields, this is 0 when the value was never set.
         */
        public int getNextLevelExp() {
            return nextLevelExp;
        }

        public void setNextLevelExp(int nextLevelExp) {
            this.nextLevelExp = nextLevelExp;
        }

        private int exp;
        private int nextLevelExp;
    }

}
