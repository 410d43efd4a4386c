/*
 * Serializable model of one gift, filled through setters, with derived checks that turn string or
 * int flags into booleans through StringHelper. Equality compares only giftId, so two items with
 * the same id but different counts or selection state are equal.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GiftItem4 implements Serializable {

    public static final int GIF_TYPE_BACKPACK = 1;
    public static final String GIF_LEVEL_LUCK = "2";
    /**
     * Gift level value that isGiftEggs compares against.
     */
    public static final String GIF_LOCAL_TYPE_EGGS = "-1";


    private String giftId;           // 礼物id
    private String giftName;         // 礼物名称
    private String giftLevel;        // 礼物等级
    private String staticIcon;       // 静态logo（CDN）
    private String specialIcon;      // 动画跟次数全屏动效(组)一起播放 （CDN）
    private String animationBgm;     // 动画跟次数全屏动效(组)一起播放  bgm
    private String isAnimation;      // 全屏动效(组)
    private String isNew;            // 0老礼物/1新礼物
    private String isNewExpire;      // 新礼物标签有效期
    private String textPrice;        // 礼物金额
    private String textRemark;       // 礼物备注
    private String isComponent;      // 1-组件礼物，正常礼物
    private int indexComponents;     // 组件类型序号
    private List<GiftComponent> giftComponents;// 组件内容
    private String giftTagText;  // 礼物标签文案
    private String giftTagColor;  // 礼物标签颜色
    private String giftBannerPic; // lottie banner
    private String giftBannerUrl; // lottie banner url
    private int isPackage; // 是否是背包礼物  0是普通礼物  1是背包礼物
    private String packageExpireValue; // 背包剩余有效期text

    private long versionTimestamp; // 礼物配置的版本时间戳
    private int packageNum; // 背包里剩余的数量

    private String cpText; // 送礼cp奖励tips
    private String cpProgress; //cp权益在下一等级的进度
    private String cpPer; // 送完这个礼物需要花费的百分比
    private String cpReserve; // 送完这个礼物需要的可提现cp值
    private int cpNum; // 送完这个礼物获得的cp值

    private boolean isChecked;
    /**
     * Public, so code can write it directly; getGiftNum still reads a stored 0 as 1.
     */
    public int giftNum;
    public int curGiftFastIndex;

    /**
     * Negative counts pass through unchanged, and the stored field itself stays 0 when unset.
     */
    public int getGiftNum() {
        //如果为0，就设置默认值
        return giftNum == 0 ? 1 : giftNum;
    }

    public void setGiftNum(int num) {
        this.giftNum = num;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftLevel() {
        return giftLevel;
    }

    public void setGiftLevel(String giftLevel) {
        this.giftLevel = giftLevel;
    }

    public String getStaticIcon() {
        return staticIcon;
    }

    public void setStaticIcon(String staticIcon) {
        this.staticIcon = staticIcon;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public String getAnimationBgm() {
        return animationBgm;
    }

    public void setAnimationBgm(String animationBgm) {
        this.animationBgm = animationBgm;
    }

    public String getIsAnimation() {
        return isAnimation;
    }

    public void setIsAnimation(String isAnimation) {
        this.isAnimation = isAnimation;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsNewExpire() {
        return isNewExpire;
    }

    public void setIsNewExpire(String isNewExpire) {
        this.isNewExpire = isNewExpire;
    }

    public String getTextPrice() {
        return textPrice;
    }

    public void setTextPrice(String textPrice) {
        this.textPrice = textPrice;
    }

    public String getTextRemark() {
        return textRemark;
    }

    public void setTextRemark(String textRemark) {
        this.textRemark = textRemark;
    }

    public String getIsComponent() {
        return isComponent;
    }

    public void setIsComponent(String isComponent) {
        this.isComponent = isComponent;
    }

    public int getIndexComponents() {
        return indexComponents;
    }

    public void setIndexComponents(int indexComponents) {
        this.indexComponents = indexComponents;
    }

    public List<GiftComponent> getGiftComponents() {
        return giftComponents;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setGiftComponents(List<GiftComponent> giftComponents) {
        this.giftComponents = giftComponents;
    }

    public String getGiftTagText() {
        return giftTagText;
    }

    public void setGiftTagText(String giftTagText) {
        this.giftTagText = giftTagText;
    }

    public String getGiftTagColor() {
        return giftTagColor;
    }

    public void setGiftTagColor(String giftTagColor) {
        this.giftTagColor = giftTagColor;
    }

    public String getGiftBannerPic() {
        return giftBannerPic;
    }

    public void setGiftBannerPic(String banner) {
        this.giftBannerPic = banner;
    }

    public String getGiftBannerUrl() {
        return giftBannerUrl;
    }

    public void setGiftBannerUrl(String bannerUrl) {
        this.giftBannerUrl = bannerUrl;
    }

    public long getVersionTimestamp() {
        return versionTimestamp;
    }

    public void setVersionTimestamp(long versionTimestamp) {
        this.versionTimestamp = versionTimestamp;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(int isPackage) {
        this.isPackage = isPackage;
    }

    public String getPackageExpireValue() {
        return packageExpireValue;
    }

    public void setPackageExpireValue(String packageExpireValue) {
        this.packageExpireValue = packageExpireValue;
    }

    public String getCpText() {
        return cpText;
    }

    public void setCpText(String cpText) {
        this.cpText = cpText;
    }

    public String getCpProgress() {
        return cpProgress;
    }

    public void setCpProgress(String cpProgress) {
        this.cpProgress = cpProgress;
    }

    public String getCpPer() {
        return cpPer;
    }

    public void setCpPer(String cpPer) {
        this.cpPer = cpPer;
    }

    public String getCpReserve() {
        return cpReserve;
    }

    public void setCpReserve(String cpReserve) {
        this.cpReserve = cpReserve;
    }

    public int getCpNum() {
        return cpNum;
    }

    public void setCpNum(int cpNum) {
        this.cpNum = cpNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * 返回是不是组合礼物
     */
    public boolean isGiftCombo() {
        // 所有礼物都按连击处理
        return true;
    }

    // 是否是背包礼物
    public boolean isBackpackGift() {
        // The int isPackage is passed through StringHelper.toIntOrZero; the item counts as a
        // backpack gift only when that yields 1.
        int gift_backpack = StringHelper.toIntOrZero(getIsPackage());
        return gift_backpack == 1;
    }

    /**
     * 是否是蛋
     */
    public boolean isGiftEggs() {
        // TextUtils.equals accepts null, so a null level is simply not eggs; only level "-1"
        // matches.
        return TextUtils.equals(GIF_LOCAL_TYPE_EGGS, getGiftLevel());
    }

    /**
     * 返回是不是大礼物
     */
    public boolean isBigGift() {
        // Both conditions are needed: isAnimation must parse to 1 and specialIcon must be
        // non-empty, e.g. isAnimation "1" with no icon is not a big gift.
        return StringHelper.parseIntOrZero(getIsAnimation()) == 1 && !StringHelper.isEmptyOrNull(getSpecialIcon());
    }

    /**
     * 返回是不是组件礼物
     */
    public boolean isGiftComponent() {
        // Only isComponent parsing to 1 counts as a component gift; 2 marks fast send instead.
        int component = StringHelper.parseIntOrZero(getIsComponent());
        return component == 1;
    }

    public boolean isGiftFastSend() {
        // Requires isComponent parsing to 2 and the item not being a backpack gift, so "2" on a
        // backpack item gives false.
        int component = StringHelper.parseIntOrZero(getIsComponent());
        return !isBackpackGift() && (component == 2);
    }

    /**
     * 返回是不是 svga 礼物
     */
    public boolean isSVGA() {
        // Expects a non-null specialIcon; the suffix match is case-sensitive, so ".SVGA" does not
        // match.
        return getSpecialIcon().endsWith(".svga");
    }

    /**
     * 是否是mp4格式
     */
    public boolean isMP4() {
        // Same precondition and case-sensitive match as isSVGA, for ".mp4".
        return getSpecialIcon().endsWith(".mp4");
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a GiftItem4; two items whose
        // ids are both null compare equal.
        if (o == null || getClass() != o.getClass()) return false;

        GiftItem4 giftItem4 = (GiftItem4) o;
        return TextUtils.equals(this.giftId, giftItem4.giftId);
    }
}
