/*
 * A plain bean of storage-upload settings, with a getter and a setter per field and no logic.
 * Nothing here checks the credentials against their times; startTime and expiredTime are only
 * stored.
 */
package elvemex;

/**
 * The upload settings that the props endpoint answers: the bucket and region, the temporary
 * credentials with their start and expiry times (epoch seconds), the URL head of stored files and
 * the key prefix of each kind of upload.
 */
public class UploadConfig {
    private String bucket;
    /**
     * In epoch seconds, so compare it with System.currentTimeMillis() / 1000; a raw millisecond
     * value is 1000 times larger and would make expired credentials look valid.
     */
    private long expiredTime;
    private String urlHead;
    private String region;
    /**
     * Belongs with secretId and secretKey from the same reply; mixing values from different
     * replies mixes credential sets.
     */
    private String sessionToken;
    /**
     * Also in epoch seconds; together with expiredTime it bounds the window in which the
     * credentials may be used.
     */
    private long startTime;
    private String secretId;
    private String secretKey;
    /**
     * The key prefixes, one per kind of upload, are independent strings; each stays null when it
     * is never set.
     */
    private String examinePath;
    private String feedbackImgPath;
    private String userImgPath;
    private String feedbackFilePath;
    private String scUgcResPath;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getUrlHead() {
        return urlHead;
    }

    public void setUrlHead(String urlHead) {
        this.urlHead = urlHead;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getExaminePath() {
        return examinePath;
    }

    public void setExaminePath(String examinePath) {
        this.examinePath = examinePath;
    }

    public String getFeedbackImgPath() {
        return feedbackImgPath;
    }

    public void setFeedbackImgPath(String feedbackImgPath) {
        this.feedbackImgPath = feedbackImgPath;
    }

    public String getUserImgPath() {
        return userImgPath;
    }

    public void setUserImgPath(String userImgPath) {
        this.userImgPath = userImgPath;
    }

    public String getFeedbackFilePath() {
        return feedbackFilePath;
    }

    public void setFeedbackFilePath(String feedbackFilePath) {
        this.feedbackFilePath = feedbackFilePath;
    }

    public String getScUgcResPath() {
        return scUgcResPath;
    }

    public void setScUgcResPath(String scUgcResPath) {
        this.scUgcResPath = scUgcResPath;
    }
}
