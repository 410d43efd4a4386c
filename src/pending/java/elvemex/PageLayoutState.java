/*
 * Mutable holder of paging and layout values whose fields are writable from the package and four
 * of which have getters. It starts with pageOffset and limit at 0, selectedIndex at -1 and ids at
 * null.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

public class PageLayoutState {
    ItemInfo currentItem;

    int width;

    int height;

    int pageSize;

    int pageOffset = 0;

    int[] ids = null;

    int endIndex;

    int selectedIndex = -1;

    boolean loading;

    /**
     * The list reference is final, but its contents can still change.
     */
    final List<ItemInfo> items = new ArrayList<>();
    int slotCount;
    int cursor;
    int limit = 0;


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLimit() {
        return limit;
    }

    public int getPageOffset() {
        return pageOffset;
    }
}
