/*
 * Holds views that left the pager so they can be handed back as convertView, in one SparseArray
 * pile per view type, each keyed by the page position the view last showed. setViewTypeCount must
 * run before any other call because it creates the piles. Lookups prefer the view from the same
 * position and otherwise take another from the same pile.
 */
package com.sollavo.business.common.view.widget.cycleViewPager;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

    public static final int DEFAULT_TYPE_COUNT = 1;
    public static final int IGNORE_ITEM_VIEW_TYPE = -1;

    private int viewTypeCount;
    private SparseArray<View> scrapViews;

    private SparseArray<View>[] typedScrapViews;
    private View[] activeViews = new View[0];
    private int[] scrapPositions = new int[0];

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrap = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrap[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        // scrapViews aliases pile 0, the only pile used when there is one type.
        scrapViews = scrap[0];
        typedScrapViews = scrap;
    }

    View getScrapView(int position, int type) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(scrapViews, position);
        } else if (type >= 0 && type < typedScrapViews.length) {
            return retrieveFromScrap(typedScrapViews[type], position);
        }
        return null;
    }

    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1){
            // put replaces any view already filed under the same position, so only the latest view
            // for a position is kept.
            scrapViews.put(position, scrap);
        }else{
            typedScrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The accessibility delegate is cleared so a reused view does not carry the one set
            // for its previous item.
            scrap.setAccessibilityDelegate(null);
        }
    }

    void moveActiveToScrap() {
        View[] activeViews = this.activeViews;
        final int[] activePositions = scrapPositions;
        int activeViewCount = activeViews.length;
        final SparseArray<View>[] scrapLists = typedScrapViews;
        SparseArray<View> scrapList = scrapViews;
        final boolean multipleScraps = viewTypeCount > DEFAULT_TYPE_COUNT;
        // Walks activeViews from the end, clears each filled slot and files its view in the pile
        // for its recorded type under the slot index; a negative type drops the view instead.
        for (int i = activeViewCount - 1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activePositions[i];
                activeViews[i] = null;
                activePositions[i] = -1;
                if (!isScrapType(whichScrap)) {
                    continue;
                } else if (multipleScraps) {
                    scrapList = scrapLists[whichScrap];
                }
                scrapList.put(i, victim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        trimTypedScrapViews();
    }

    private void trimTypedScrapViews() {
        int activeViewCount = activeViews.length;
        int typeCount = viewTypeCount;
        for (int i = 0; i < typeCount; ++i) {
            SparseArray<View> scrapPile = typedScrapViews[i];
            int atScrapCount = scrapPile.size();
            // Each pile keeps at most as many entries as activeViews has slots, dropping the
            // highest keys first; for example, 4 scrap views and 1 slot remove the views at the 3
            // largest positions.
            int extras = atScrapCount - activeViewCount;
            atScrapCount--;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(atScrapCount--));
            }
        }
    }

    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                // An exact position match is preferred because that view last showed this page.
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            // SparseArray keeps keys in ascending order, so the fallback takes the view with the
            // highest position: with keys 2, 5 and 9, a request for 4 returns the view at 9.
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
    protected boolean isScrapType(int whichScrap) {
        // Negative types, such as IGNORE_ITEM_VIEW_TYPE, are not stored.
        return whichScrap >= 0;
    }
}
