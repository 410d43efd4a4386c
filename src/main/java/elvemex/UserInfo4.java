/*
 * Holds one user's profile as a plain serializable bean: identity, review states for edited
 * fields, voice signature, decorations, CP and room data, presence and tags. Each field has a
 * getter and setter that return and store the reference exactly as given. Int and long fields read
 * as zero when never set, which matches BUTTON_TYPE_DEFAULT and differs from ONLINE. Static nested
 * classes model album photos, CP partners and relations, room status and style strings;
 * parseDuration is the only method here that computes a value rather than passing one through.
 */
package elvemex;

import com.sollavo.business.app.account.bean.CpSpace;
import com.sollavo.business.app.account.bean.WealthLevelModel;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance walks into every non-null field, so the nested types here
 * implement Serializable as well. With no serialVersionUID declared, the runtime derives one from
 * the class shape, so adding or removing fields makes copies serialized earlier fail to load.
 */
public class UserInfo4 implements Serializable {

    /**
     * Value of the online field that marks a user as online; a never-set online field holds 0,
     * which is not this value.
     */
    public static final int ONLINE = 1;

    /**
     * 普通按钮 关注
     */
    public static final int BUTTON_TYPE_DEFAULT = 0;
    /**
     * 好友按钮
     */
    public static final int BUTTON_TYPE_FRIEND = 1;
    /**
     * 邀请上cp按钮
     */
    public static final int BUTTON_TYPE_CP = 2;

    /**
     * 资料审核状态-审核失败
     */
    public static final String REVIEW_STATUS_FAIL = "0";
    /**
     * 资料审核状态-审核中
     */
    public static final String REVIEW_STATUS_ING = "1";
    /**
     * 资料审核状态-审核通过
     */
    public static final String REVIEW_STATUS_SUCCESS = "2";

    public static final String RESULT_MSG = "result_msg";

    private String accid;   // 用户云信accid
    /**
     * Age is held as a String, not a number, so any arithmetic needs parsing first, and the field
     * may be empty or null.
     */
    private String age;    // 年龄
    private String headImage;   // 头像地址
    private String inviteCode;  //邀请码 与 accid 对应
    private String realPersonStatus;  // 用户真人审核状态
    private String authenticationStatus;  // 用户认证状态

    private String nickName;
    private String sex;

    private String signature;   //个性签名
    /**
     * The status fields are Strings, and REVIEW_STATUS_FAIL, REVIEW_STATUS_ING and
     * REVIEW_STATUS_SUCCESS are Strings too, so any comparison between them must use equals rather
     * than ==; a field that was never set is null.
     */
    private String signatureStatus;  //个性签名审批状态
    private String signatureExamine;  //个性签名审批状态内容

    /**
     * Head image and nickname each carry a status string and a separate examine string, the same
     * pairing used for the text signature and the voice signature.
     */
    private String headImageStatus;   // 修改头像审批状态
    private String nickNameStatus;   // 修改昵称审批状态
    private String headImageExamine;    // 修改头像审批状态内容
    private String nickNameExamine;    // 修改昵称审批状态内容

    private String userType; // 用户角色

    /**
     * propTitle and punishmentTitle share the PersonalityStyle type, so code reading them has to
     * choose by field, not by type.
     */
    private PersonalityStyle propTitle; // 佩戴的爵位标语
    private PersonalityStyle punishmentTitle; // 惩罚信息

    private String voiceSignature;   //语音个性签名
    /**
     * The duration arrives as text; parseDuration below turns such text into a display string
     * ending in two single quotes.
     */
    private String voiceDuration;   //语音个时长
    private String voiceSignatureStatus; //语音个性签名审核状态
    private String voiceSignatureExamine; //语音个性签名审核内容
    private String voiceDurationExamine; //语音个性签名时长审核内容
    private String unUploadText;

    private GiftWall giftWall;

    /**
     * Birth date is plain text with no parsing here, and it is kept separately from age, so
     * nothing checks that the two agree.
     */
    private String birthDay;  //出生年月日

    /**
     * The getter returns this list itself, not a copy, so a caller that adds or removes photos
     * changes this object directly.
     */
    private List<AlbumPhoto> albums;    // 相册信息

    private CpInfo cpInfo;  // CP信息
    private String cuteSisterLabel;  // 可爱妹妹标签
    /**
     * The switch fields are Strings, not booleans, so on or off is decided by comparing their
     * text; a switch that was never set is null.
     */
    private String recommendSwitch;  // 推荐开关
    private String loveBellSwitch;
    private String giftWallSwitch;

    private UserFamily userFamily;  // 族徽奖章信息
    private UserRoomStatus userRoomStatus;  // 用户房间状态
    /**
     * Primitive, so a never-set value is 0 and matches BUTTON_TYPE_DEFAULT; the setter stores any
     * int, including values outside the three button constants.
     */
    private int buttonType;  // 关注（0）的按钮，关注（1）的按钮，邀请上cp（2）的按钮
    // 与对方的好友关系
    private int friend;

    /**
     * Held as a String rather than a boolean, so whether it counts as true depends on the text
     * placed here.
     */
    private String superAdmin;     // 是否超管

    private PropBubbleFrame propBubbleFrame;  // 气泡
    private PropHeadFrame propHeadFrame;      // 头像框

    /**
     * Both timestamps are primitive longs, so 0 stands for a time that was never set; nothing here
     * converts their unit.
     */
    private long loginTime;           // 最后一次登录时间 （时间戳）
    /**
     * Reads as 0 when never set, which differs from ONLINE.
     */
    private int online;               // 是否在线（1：在线 0：下线）
    private long logoutTime;          // 最后一次退出登录时间 （时间戳）
    private List<UserTag> tags;

    private String province;

    private RewardProgress cpGiftProgress;

    /**
     * Both types come from another package and are held by reference; whether they are
     * serializable decides whether an instance of this class can be serialized with them set.
     */
    private WealthLevelModel wealthLevelModel;   // 等级

    private CpSpace cpSpace;   //房间cp信息
    private PropCard propCard;

    public PropCard getPropCard() {
        return propCard;
    }

    public void setPropCard(PropCard propCard) {
        this.propCard = propCard;
    }

    public UserRoomStatus getUserRoomStatus() {
        return userRoomStatus;
    }

    public void setUserRoomStatus(UserRoomStatus userRoomStatus) {
        this.userRoomStatus = userRoomStatus;
    }

    /**
     * inRoom and onMike are ints that read as 0 when never set, and this class defines no
     * constants naming their values.
     */
    public static class UserRoomStatus implements Serializable {

        private int inRoom; //是否在房间
        private int onMike;  //是否在麦上
        private String roomId;  //房间ID

        public int getInRoom() {
            return inRoom;
        }

        public void setInRoom(int inRoom) {
            this.inRoom = inRoom;
        }

        public int getOnMike() {
            return onMike;
        }

        public void setOnMike(int onMike) {
            this.onMike = onMike;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }

    public CpSpace getCpSpace() {
        return cpSpace;
    }

    public void setCpSpace(CpSpace cpSpace) {
        this.cpSpace = cpSpace;
    }

    public WealthLevelModel getWealthLevelModel() {
        return wealthLevelModel;
    }

    public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
        this.wealthLevelModel = wealthLevelModel;
    }

    public GiftWall getGiftWall() {
        return giftWall;
    }

    public void setGiftWall(GiftWall giftWall) {
        this.giftWall = giftWall;
    }

    public String getGiftWallSwitch() {
        return giftWallSwitch;
    }

    public void setGiftWallSwitch(String giftWallSwitch) {
        this.giftWallSwitch = giftWallSwitch;
    }

    public PersonalityStyle getPunishmentTitle() {
        return punishmentTitle;
    }

    public void setPunishmentTitle(PersonalityStyle punishmentTitle) {
        this.punishmentTitle = punishmentTitle;
    }

    public String getUnUploadText() {
        return unUploadText;
    }

    public void setUnUploadText(String unUploadText) {
        this.unUploadText = unUploadText;
    }

    public String getVoiceSignatureExamine() {
        return voiceSignatureExamine;
    }

    public void setVoiceSignatureExamine(String voiceSignatureExamine) {
        this.voiceSignatureExamine = voiceSignatureExamine;
    }

    public String getVoiceDurationExamine() {
        return voiceDurationExamine;
    }

    public void setVoiceDurationExamine(String voiceDurationExamine) {
        this.voiceDurationExamine = voiceDurationExamine;
    }

    public String getVoiceSignatureStatus() {
        return voiceSignatureStatus;
    }

    public void setVoiceSignatureStatus(String voiceSignatureStatus) {
        this.voiceSignatureStatus = voiceSignatureStatus;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(String voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    public PersonalityStyle getPropTitle() {
        return propTitle;
    }

    public void setPropTitle(PersonalityStyle propTitle) {
        this.propTitle = propTitle;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public String getLoveBellSwitch() {
        return loveBellSwitch;
    }

    public void setLoveBellSwitch(String loveBellSwitch) {
        this.loveBellSwitch = loveBellSwitch;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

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

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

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
     * Declared apart from the other fields but handled the same way; List<Object> puts no type on
     * its elements, so readers must cast each one.
     */
    private List<Object> interestTopic;

    public List<Object> getInterestTopic() {
        return interestTopic;
    }

    public void setInterestTopic(List<Object> interestTopic) {
        this.interestTopic = interestTopic;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public List<AlbumPhoto> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumPhoto> albums) {
        this.albums = albums;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public CpInfo getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(CpInfo cpInfo) {
        this.cpInfo = cpInfo;
    }

    public String getCuteSisterLabel() {
        return cuteSisterLabel;
    }

    public void setCuteSisterLabel(String cuteSisterLabel) {
        this.cuteSisterLabel = cuteSisterLabel;
    }

    public String getRecommendSwitch() {
        return recommendSwitch;
    }

    public void setRecommendSwitch(String recommendSwitch) {
        this.recommendSwitch = recommendSwitch;
    }

    public UserFamily getUserFamily() {
        return userFamily;
    }

    public void setUserFamily(UserFamily userFamily) {
        this.userFamily = userFamily;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public RewardProgress getCpGiftProgress() {
        return cpGiftProgress;
    }

    public void setCpGiftProgress(RewardProgress cpGiftProgress) {
        this.cpGiftProgress = cpGiftProgress;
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

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(long logoutTime) {
        this.logoutTime = logoutTime;
    }

    public List<UserTag> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getTags.
     */
    public void setTags(List<UserTag> tags) {
        this.tags = tags;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Static, so it works without an instance. A null or empty input gives an empty string;
     * otherwise the text goes through StringHelper.parseIntOrZero and two single quotes are
     * appended, so an input that parses to 15 gives 15''.
     */
    public static String parseDuration(String duration) {
        // The empty check comes first, so parseIntOrZero is never handed null or empty text, and
        // those inputs give "" rather than a number followed by quotes.
        if (!StringHelper.isEmptyOrNull(duration)) {
            return StringHelper.parseIntOrZero(duration) + "''";
        }
        return "";
    }

    /**
     * One album entry, kept in the outer albums list; picStatus is a String like the outer review
     * fields, while type is an int that reads as 0 when never set.
     */
    public static class AlbumPhoto implements Serializable {
        private String id;
        private String picStatus; // 图片审核状态
        private String picUrl;  // 图片地址
        private int type; // 图片类型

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Repeats the outer identity and avatar fields and adds promise and its own head frame; these
     * are separate fields, so values set on a UserInfo4 are not shared with a CpPartner.
     */
    public static class CpPartner implements Serializable {

        private String accid;   // 用户云信accid
        private String headImage;   // 头像地址
        private String inviteCode;  //邀请码 与 accid 对应
        private String nickName;
        private String promise; //承诺
        private String sex;

        private PropHeadFrame propHeadFrame;  // 头像框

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

        public PropHeadFrame getPropHeadFrame() {
            return propHeadFrame;
        }

        public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
            this.propHeadFrame = propHeadFrame;
        }
    }

    /**
     * highestLevel and timeLimit have getters but no setters, so code that uses only the public
     * methods can read them but not change them.
     */
    public static class CpRelation implements Serializable {

        private long buildTime;  // 创建时间
        private String cpType;    // cp类型
        private String status;    // cp状态
        private String highestLevel;
        // How long the pairing lasts from its build time, in seconds.
        private long timeLimit;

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

        public String getHighestLevel() {
            return highestLevel;
        }

        /**
         * With the unit given on the field, a limit of 86400 spans one day from buildTime;
         * combining the two needs matching units, and nothing here converts between them.
         */
        public long getTimeLimit() {
            return timeLimit;
        }
    }

    /**
     * Five style values held as plain text; nothing in this class parses or checks them, so their
     * format is set wherever they are produced.
     */
    public static class UserStyle implements Serializable {

        private String userDetailSpaceStyle;
        /**
         * The color is text too, so a reader must parse it before use.
         */
        private String userDetailSpaceColor;
        private String liveRoomStyle;
        private String userCardStyle;
        private String userDetailStyle; // 个人空间样式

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
    }

}
