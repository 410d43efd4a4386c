/*
 * Plain holder with no checks: fields start as null and false, and each setter simply replaces its
 * field.
 */
package elvemex;

/**
 * A file download: its URL, whether that URL is already encoded, and whether progress is
 * reported.
 */
public class DownloadRequest {
    /**
     * Null until setUrl; nothing here checks its form.
     */
    private String url;
    /** The URL is already encoded. */
    private boolean enabled;
    /** Progress is reported while the file downloads. */
    private boolean selected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
