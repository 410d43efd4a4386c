/*
 * A mutable bean: the sending screens fill it through setters and the gift screens read it back,
 * and copy gives a second message that starts with the same values. Some getters differ in name
 * from their fields: getGift returns giftItem, getGiftNum returns count, and getRoomId returns
 * liveId.
 */
package elvemex;

/**
 * A gift sent in a room or chat. Its members come with the gift screens that read and fill them.
 */
public class GiftMessage implements Cloneable {

    /** The receiver: accid, invite code, nickname and head image, in that order. */
    private FourStrings receiveUser;
    private GiftItem4 giftItem;
    /** How many of the gift each receiver gets. */
    private int count;
    private String targetChatId;
    private int sceneType;
    private String userTag;
    private String tagName;
    private int source;
    /** Set for a tap send, as opposed to a combo send. */
    private boolean localOnly;
    /** The room of a room gift. */
    private String liveId;
    private int subLiveType;
    /** How the sender came into the room; negative when not known (GiftApi then sends it empty). */
    private int joinSource = -1;
    /** The room's owner and host, and the family and small group a group gift is sent in. */
    private String ownerAccid;
    private String hostAccid;
    private String familyGroupId;
    private String smallGroupId;
    private String extraData;
    private String extraInfo;
    /**
     * Kept apart from count; each has its own getter and setter, and neither is derived from the
     * other.
     */
    private int giftCount;
    private int luckTimes;
    private int luckReward;
    private int luckFlag;
    /** The sender of a received gift: accid (title), nickname (subtitle), invite code (tag), head image (icon). */
    private UserProfile sendUser;
    /** The animation added last; a received gift's events carry it. */
    private AnimationConfig animationConfig;

    public FourStrings getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(FourStrings receiveUser) {
        this.receiveUser = receiveUser;
    }

    public GiftItem4 getGift() {
        return giftItem;
    }

    public void setGiftItem(GiftItem4 giftItem) {
        this.giftItem = giftItem;
    }

    /**
     * Reads count, the per-receiver number, not giftCount.
     */
    public int getGiftNum() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTargetChatId() {
        return targetChatId;
    }

    public void setTargetChatId(String targetChatId) {
        this.targetChatId = targetChatId;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    /**
     * Returns liveId.
     */
    public String getRoomId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(int subLiveType) {
        this.subLiveType = subLiveType;
    }

    public int getJoinSource() {
        return joinSource;
    }

    public void setJoinSource(int joinSource) {
        this.joinSource = joinSource;
    }

    public String getOwnerAccid() {
        return ownerAccid;
    }

    public void setOwnerAccid(String ownerAccid) {
        this.ownerAccid = ownerAccid;
    }

    public String getHostAccid() {
        return hostAccid;
    }

    public void setHostAccid(String hostAccid) {
        this.hostAccid = hostAccid;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getLuckTimes() {
        return luckTimes;
    }

    public void setLuckTimes(int luckTimes) {
        this.luckTimes = luckTimes;
    }

    public int getLuckReward() {
        return luckReward;
    }

    public void setLuckReward(int luckReward) {
        this.luckReward = luckReward;
    }

    public int getLuckFlag() {
        return luckFlag;
    }

    public void setLuckFlag(int luckFlag) {
        this.luckFlag = luckFlag;
    }

    public UserProfile getSendUser() {
        return sendUser;
    }

    public void setSendUser(UserProfile sendUser) {
        this.sendUser = sendUser;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    /**
     * Replaces any animation set before, since only one is held.
     */
    public void addAnimation(AnimationConfig config) {
        this.animationConfig = config;
    }

    /** A shallow copy: the receiver and the gift item are shared with this message. */
    public GiftMessage copy() {
        try {
            // GiftMessage implements Cloneable, so Object.clone does not throw here and the catch
            // only handles the checked exception. sendUser and animationConfig are shared with the
            // copy too, because every object field is copied by reference.
            return (GiftMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
