/*
 * Makes the pager look endless by reporting five times the real item count and mapping each page
 * back to an item with a modulo.
 */
package com.sollavo.business.common.view.widget.cycleViewPager;

import android.view.View;
import android.view.ViewGroup;

public abstract class LoopPagerAdapter extends RecyclerPagerAdapter {

    @Override
    public final int getCount() {
        return getRealCount() * 5;
    }

    public abstract int getRealCount();

    @Deprecated
    @Override
    protected View getView(int position, View convertView, ViewGroup container) {
        // With 3 items the pager has 15 pages, and page 7 binds item 7 % 3 = 1.
        return getItemView(position % getRealCount(), position, convertView, container);
    }

    @Override
    public View getItemView(int realPosition, int position, View convertView, ViewGroup container) {
        return null;
    }

}
