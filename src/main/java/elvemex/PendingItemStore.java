package elvemex;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for one list of BannerItem2; getItems returns the live list, so callers see
 * and can change later updates.
 */
public class PendingItemStore {
    public static PendingItemStore INSTANCE = new PendingItemStore();

    public static PendingItemStore getInstance() {
        return INSTANCE;
    }

    private List<BannerItem2> items = new ArrayList<>();

    /**
     * A null argument leaves the current items unchanged; an empty list clears them.
     */
    public void replaceItems(List<BannerItem2> items) {
        if (items == null) {
            return;
        }
        clearItems();
        this.items.addAll(items);
    }

    public List<BannerItem2> getItems() {
        return items;
    }

    public void clearItems() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }
}
