/*
 * Builds its views from the adapter in build(), which runs on attachment to a MagicIndicator, on
 * setAdapter while it has a parent, and on every notifyDataSetChanged. After each layout, onLayout
 * measures every title into positionDataList, hands that same list to the indicator and applies
 * any pending selection. The pager callbacks then move the titles, the indicator and the scroll
 * position. Layout options set after a build take effect only at the next build.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sollavo.common.view.magicindicator.abs.IPagerNavigator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IMeasurablePagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from a {@link CommonNavigatorAdapter}, with its indicator under them. The
 * selected title is told when it is selected, the indicator follows the pager, and the row
 * scrolls so that the selected title stands at scrollPivotX of the width.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * Shared with the indicator by reference: onLayout clears and refills this one list, so the
     * indicator sees new bounds without being handed a new list.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();
    /**
     * The fraction of the navigator's width at which the current title's centre is held while
     * scrolling; 0.5 keeps it in the middle.
     */
    private float scrollPivotX = 0.5f;
    /** Titles share the width equally and the row does not scroll. */
    private boolean adjustMode;
    /** Titles take mAdjustWapHeight instead of the full height. */
    private boolean mAdjustWap;
    /**
     * The height in pixels given to each title when mAdjustWap is set.
     */
    private int mAdjustWapHeight;
    /**
     * A right margin in pixels added after every title, the last one included.
     */
    private int itemRightInterval;
    /**
     * The last selected page, kept across rebuilds and clamped to the new count in build().
     */
    private int currentIndex;
    /**
     * Set by build() and cleared by the first layout that has titles, which then applies
     * currentIndex; the titles need bounds before the indicator and the scroll can be placed.
     */
    private boolean selectionPending;

    /**
     * Every notifyDataSetChanged of the adapter rebuilds the whole row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            // The old adapter is unregistered first, so its changes no longer rebuild this
            // navigator.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A navigator not yet in a MagicIndicator builds its tabs when it is put there.
        if (getParent() != null) {
            build();
        }
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * Like the mAdjustWap, height and interval setters below, this is read only in build(), so it
     * applies at the next build.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setmAdjustWap(boolean adjustWap) {
        this.mAdjustWap = adjustWap;
    }

    public void setmAdjustWapHeight(int height) {
        this.mAdjustWapHeight = height;
    }

    public void setItemRightInterval(int interval) {
        this.itemRightInterval = interval;
    }

    /**
     * Returns null before the first build and for an index outside the built titles.
     */
    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    /**
     * Starts from nothing: the old views, bounds and indicator are dropped, and with no adapter
     * the navigator stays empty.
     */
    private void build() {
        removeAllViews();
        positionDataList.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        FrameLayout content = new FrameLayout(getContext());
        // In adjust mode the content fills the navigator directly. Otherwise it sits in a
        // HorizontalScrollView with fillViewport, so a row narrower than the navigator still
        // stretches to its width.
        if (adjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The indicator container is added before the titles, so the FrameLayout draws the titles
        // over the indicator.
        FrameLayout indicatorContainer = new FrameLayout(getContext());
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped, and child indexes then no longer line up with
            // the adapter's indexes.
            if (titleView instanceof View) {
                int height = mAdjustWap ? mAdjustWapHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                // In adjust mode, width 0 with weight 1 splits the width equally; otherwise each
                // title takes its own width.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, height, 1)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                lp.rightMargin = itemRightInterval;
                titleContainer.addView((View) titleView, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection in range when the count shrinks: index 5 with 3 titles becomes 2,
        // and with no titles it becomes 0.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        selectionPending = true;
    }

    /**
     * Runs after every layout pass, so the bounds are rebuilt each time and the indicator always
     * works on the latest positions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            // Measurable titles report their content bounds for the indicator's wrap-content mode;
            // other titles use their full bounds.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) v;
                data.contentLeft = measurable.getContentLeft();
                data.contentTop = measurable.getContentTop();
                data.contentRight = measurable.getContentRight();
                data.contentBottom = measurable.getContentBottom();
            } else {
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
        }
        // Applies the pending selection once: the titles are told which one is selected, and a
        // zero-offset scroll places the indicator and the scroll at currentIndex.
        if (selectionPending && titleContainer.getChildCount() > 0) {
            selectionPending = false;
            select(currentIndex);
            onPageScrolled(currentIndex, 0, 0);
        }
    }

    /**
     * Tells every title whether it is the one at index; an index out of range deselects them all.
     */
    private void select(int index) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == index) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Callbacks that arrive before the first build are ignored.
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        // This runs only while moving between two existing titles. The title at position leaves
        // and the next one enters, both by positionOffset.
        if (position >= 0 && position < count && positionOffset > 0 && position + 1 < count) {
            ((IPagerTitleView) titleContainer.getChildAt(position)).onLeave(position, count, positionOffset, true);
            ((IPagerTitleView) titleContainer.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Example: a current centre of 100, a next centre of 300 and offset 0.5 give 200; with
        // width 400 and pivot 0.5 the row scrolls to 0. HorizontalScrollView clamps targets
        // outside its range. On the last title, next is the same title. scrollView stays null
        // until a non-adjust build.
        if (scrollView != null && position >= 0 && position < positionDataList.size()) {
            PositionData current = positionDataList.get(position);
            PositionData next = positionDataList.get(Math.min(position + 1, positionDataList.size() - 1));
            float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
            scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first, so a rebuild or a later layout selects this page even if the titles are
        // not built yet.
        currentIndex = position;
        if (titleContainer != null && position < titleContainer.getChildCount()) {
            select(position);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching builds the row for a navigator that was given its adapter before it had a
        // parent.
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
