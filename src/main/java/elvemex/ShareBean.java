/*
 * An immutable value holder: the constructor sets all four fields once and they are only read
 * through getters, so a new share needs a new instance.
 */
package elvemex;

/**
 * What a QQ or Qzone share sends: its title, summary, the page it opens and its image.
 */
public class ShareBean {
    /**
     * No constructor argument is checked, so any of the four may be null.
     */
    private final String title;
    private final String summary;
    private final String targetUrl;
    private final String imageUrl;

    public ShareBean(String title, String summary, String targetUrl, String imageUrl) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
