/*
 * Holds the data for one gift event: the gift and its id, sender and receiver, count, luck values,
 * target chat, effect settings, send message and show time. Almost every member is a plain getter
 * or setter. Two do more: the receiver info is filled in on first read, and the luck queue accepts
 * only positive values through its adder and is shared by reference through its getter.
 */
package elvemex;

import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Gift info model.
 */
public class GiftInfo implements Serializable {

    private String giftId;
    private GiftItem4 giftEntity;
    private UserProfile sendUserInfo;
    private FourStrings receiveUserInfo;
    private int giftSource;
    private int giftCount;
    private int giftLuckTimes;
    private int giftLuckReward;
    private boolean isExternalBigEffects;
    private String targetChatId;
    /**
     * Final and created once, so every getLuckGiftQueue call returns the same queue.
     * ConcurrentLinkedQueue lets several threads add and poll without outside locking.
     */
    private final ConcurrentLinkedQueue<Integer> luckGiftQueue = new ConcurrentLinkedQueue<>();
    private String effectsUrl;
    private AnimationConfig animationConfig;
    private String effectId;

    private GiftMessage sendGiftInfo;
    /**
     * Stays 0 until setShowGiftTime is called; no other member reads or changes it.
     */
    private long showGiftTime;
    
    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String model) {
        giftId = model;
    }

    public GiftItem4 getGiftEntity() {
        return giftEntity;
    }

    public void setGiftEntity(GiftItem4 model) {
        giftEntity = model;
    }

    public UserProfile getSendUserInfo() {
        return sendUserInfo;
    }

    public void setSendUserInfo(UserProfile model) {
        sendUserInfo = model;
    }

    /**
     * Never returns null. On first call it creates and stores a FourStrings whose first,
     * second, third and fourth are empty strings, so callers can read them without null checks.
     */
    public FourStrings getReceiveUserInfo() {
        if (this.receiveUserInfo == null) {
            this.receiveUserInfo = new FourStrings();
            this.receiveUserInfo.first = "";
            this.receiveUserInfo.second = "";
            this.receiveUserInfo.third = "";
            this.receiveUserInfo.fourth = "";
        }
        return receiveUserInfo;
    }

    /**
     * Passing null here resets the field, and the next getReceiveUserInfo call then builds a fresh
     * instance with four empty strings.
     */
    public void setReceiveUserInfo(FourStrings model) {
        receiveUserInfo = model;
    }

    public int getGiftSource() {
        return giftSource;
    }

    public void setGiftSource(int source) {
        giftSource = source;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int count) {
        giftCount = count;
    }

    public int getGiftLuckTimes() {
        return giftLuckTimes;
    }

    public void setGiftLuckTimes(int times) {
        giftLuckTimes = times;
    }

    public int getGiftLuckReward() {
        return giftLuckReward;
    }

    public void setGiftLuckReward(int reward) {
        giftLuckReward = reward;
    }

    public GiftMessage getSendGiftInfo() {
        return sendGiftInfo;
    }

    public void setSendGiftInfo(GiftMessage model) {
        sendGiftInfo = model;
    }

    public long getShowGiftTime() {
        return showGiftTime;
    }

    public void setShowGiftTime(long currentTimeMillis) {
        showGiftTime = currentTimeMillis;
    }

    public boolean isExternalBigEffects() {
        return isExternalBigEffects;
    }

    public void setExternalBigEffects(boolean externalBigEffect) {
        isExternalBigEffects = externalBigEffect;
    }

    public String getTargetChatId() {
        return targetChatId;
    }

    public void setTargetChatId(String chatId) {
        targetChatId = chatId;
    }

    /**
     * Returns the live queue rather than a copy, so callers can poll it or add to it directly,
     * bypassing the positive-value filter in addLuckGiftQueue.
     */
    public ConcurrentLinkedQueue<Integer> getLuckGiftQueue() {
        return luckGiftQueue;
    }

    public void addLuckGiftQueue(int value) {
        // Zero and negative values are dropped: addLuckGiftQueue(0) and addLuckGiftQueue(-3) leave
        // the queue unchanged, while addLuckGiftQueue(5) appends 5 at the tail.
        if (value > 0) {
            luckGiftQueue.add(value);
        }
    }

    public String getEffectsUrl() {
        return effectsUrl;
    }

    public void setEffectsUrl(String url) {
        effectsUrl = url;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void setAnimationConfig(AnimationConfig config) {
        animationConfig = config;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        // The this qualifier is needed because the parameter shadows the field of the same name.
        this.effectId = effectId;
    }
}
