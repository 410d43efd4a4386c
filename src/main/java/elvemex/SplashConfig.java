package elvemex;

/**
 * The splash ad that the open-screen config names: its id, image, countdown seconds (type), the
 * interval between two shows in seconds (duration), and, for link type "1", the page a tap opens.
 */
public class SplashConfig {
    private String path;
    private String image;
    private long duration;
    private int type;
    private String linkType;
    private String targetUrl;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setThumbnail(String linkType) {
        this.linkType = linkType;
    }

    public String getMimeType() {
        return targetUrl;
    }

    public void setJumpUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
