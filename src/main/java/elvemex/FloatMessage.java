/*
 * Describes one pushed floating message: what it shows, where and for how long it may appear, and
 * where a tap leads. All fields are plain bean properties with no checks.
 */
package elvemex;

/**
 * One floating message that the long connection pushes (FLOAT_MESSAGE): its look, the pages it
 * may show on (placement), how long it waits in the queue (expireTime, ms) and stays on screen
 * (residence_time, ms), and where a tap on it leads (jump).
 */
public class FloatMessage {

    private String type;
    private String image;
    /**
     * Carried next to image and set independently of it.
     */
    private String imageMd5;
    private String headImgUrl;
    private String otherHeadImg;
    private long enterQueueTime;
    private long expireTime;
    /**
     * Unlike the other times it is an int, and both the field and its getter and setter keep the
     * underscore.
     */
    private int residence_time;
    private String placement;
    /**
     * Like residence_time, the name keeps its underscore in the field and accessor names.
     */
    private String full_text;
    private String activityId;
    private JumpInfo jump;
    /**
     * Read through Content's getters only, since Content has no setters; its fields come from
     * parsing, not from app code.
     */
    private Content content;
    private int version;
    private int channel;
    /**
     * A plain string kept with the message; nothing here builds or checks it.
     */
    private String jsonStr;

    /** The message body as the server sends it under "content". */
    public static class Content {
        /**
         * Per the item fields, type 1 items use text and color, and type 2 items use url.
         */
        private String text;
        // FloatMessageView's item fields: type 1 a text in color, type 2 an icon at url.
        private int type;
        private String color;
        private String url;

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public String getColor() {
            return color;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getOtherHeadImg() {
        return otherHeadImg;
    }

    public void setOtherHeadImg(String otherHeadImg) {
        this.otherHeadImg = otherHeadImg;
    }

    public long getEnterQueueTime() {
        return enterQueueTime;
    }

    public void setEnterQueueTime(long enterQueueTime) {
        this.enterQueueTime = enterQueueTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getResidence_time() {
        return residence_time;
    }

    public void setResidence_time(int residence_time) {
        this.residence_time = residence_time;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getFull_text() {
        return full_text;
    }

    public void setFull_text(String full_text) {
        this.full_text = full_text;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public JumpInfo getJump() {
        return jump;
    }

    public void setJump(JumpInfo jump) {
        this.jump = jump;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
