/*
 * Serializable, so items can travel in an Intent or Bundle.
 */
package elvemex;

import java.io.Serializable;

/**
 * One image the gallery pages through, by its url.
 */
public class ImageItem implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
