/*
 * Immutable pair; EmojiTextHelper builds one for each entry of its resource arrays and matches
 * codes against getFilter exactly.
 */
package elvemex;

import android.graphics.Bitmap;

/**
 * One emoji of the emoji panel: the code that stands for it in text (such as "[骰子]") and its
 * picture.
 */
public class EmojiFilterItem {
    private final String filter;
    private final Bitmap icon;

    public EmojiFilterItem(String filter, Bitmap icon) {
        this.filter = filter;
        this.icon = icon;
    }

    public String getFilter() {
        return filter;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
