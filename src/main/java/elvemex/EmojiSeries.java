/*
 * Data holder read by EmojiRepository; searchFaces skips a series whose getSeriesBeans is null,
 * and label has only a getter here.
 */
package elvemex;

import java.util.List;

/**
 * A series of stickers: the icon of its tab, its title and its stickers.
 */
public class EmojiSeries {

    private String icon;
    private String label;
    private List<FaceInfo> seriesBeans;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public List<FaceInfo> getSeriesBeans() {
        return seriesBeans;
    }

    public void setSeriesBeans(List<FaceInfo> seriesBeans) {
        this.seriesBeans = seriesBeans;
    }
}
