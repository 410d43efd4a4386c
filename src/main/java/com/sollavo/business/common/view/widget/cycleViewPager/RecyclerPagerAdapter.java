/*
 * Adds view reuse to PagerAdapter: pages removed by destroyItem are kept in a ViewRecycler by
 * position and view type, and instantiateItem offers one back to getView as convertView. Each
 * page's key object is the view itself, which isViewFromObject compares by identity.
 */
package com.sollavo.business.common.view.widget.cycleViewPager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclerPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclerPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclerPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // The recycler's piles are sized here from getViewTypeCount, so the type count is fixed
        // for the adapter's lifetime.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Moves the recycler's active views into scrap and trims the piles before the pager
        // re-queries its items.
        recycler.moveActiveToScrap();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int type = getItemViewType(position);
        View convertView = null;
        // A type of IGNORE_ITEM_VIEW_TYPE bypasses reuse in both directions: no scrap view is
        // offered here, and destroyItem discards the view.
        if (type != ViewRecycler.IGNORE_ITEM_VIEW_TYPE) {
            convertView = recycler.getScrapView(position, type);
        }
        View item = getView(position, convertView, container);
        container.addView(item);
        return item;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        final int type = getItemViewType(position);
        if (type != ViewRecycler.IGNORE_ITEM_VIEW_TYPE) {
            recycler.addScrapView(view, position, type);
        }
    }

    protected View getView(int position, View convertView, ViewGroup container) {
        return getItemView(getCount() / 5, position, convertView, container);
    }

    public abstract View getItemView(int realPosition, int position, View convertView, ViewGroup container);

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return ViewRecycler.DEFAULT_TYPE_COUNT;
    }
}
