/*
 * A mutable holder filled through setters. ShareSender reads url, title, description and
 * thumbnail; mediaType and the image from setExtra are stored alongside them.
 */
package elvemex;

/**
 * What an H5 page asks to share: a web page (media type 3) with its title, description, url and
 * thumbnail bytes.
 */
public class ShareContent {
    private String title;
    private String description;
    private String url;
    /**
     * Raw image bytes, passed as they are into the WeChat message's thumbData; no size is checked
     * here.
     */
    private byte[] thumbnail;
    /**
     * Stays 0 until setMediaType runs.
     */
    private int mediaType;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The picture shown with a shared room (its cover). */
    public void setExtra(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
