/*
 * Mutable holder for one media item's path, name, thumbnail, MIME type, duration and an int type
 * code, read and written only through plain getters and setters with no checks.
 */
package elvemex;

public class MediaEntry {

    private String path;
    private String name;
    private String thumbnail;
    private String mimeType;
    /**
     * Stays 0 until setDuration is called; the unit is not fixed by this class.
     */
    private long duration;
    /**
     * Any int passed to setType is stored as is; no range is enforced.
     */
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
