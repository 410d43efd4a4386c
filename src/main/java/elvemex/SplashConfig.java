/*
 * Holds the splash ad's settings through getters and setters. Two setters take different names
 * from their fields: setImageUrl writes image and setJumpUrl writes targetUrl. Any code that fills
 * this object by setter name must use those names. Nothing here checks linkType before targetUrl
 * is read.
 */
package elvemex;

/**
 * The splash ad that the open-screen config names: its id, image, countdown seconds (showTime), the
 * interval between two shows in seconds, and, for link type "1", the page a tap opens.
 */
public class SplashConfig {
    private String id;
    private String image;
    /**
     * The interval is a long in seconds, while showTime is an int. Both default to 0 when unset.
     */
    private long interval;
    private int showTime;
    private String linkType;
    private String targetUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Stores into the image field even though the setter is named for a URL.
     */
    public void setImageUrl(String image) {
        this.image = image;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * Writes targetUrl, which getTargetUrl returns.
     */
    public void setJumpUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
