/*
 * Turns the adapter's players into child views and arranges them as a sphere cloud. setAdapter
 * binds the view and the adapter to each other and builds the children. onDataChanged rebuilds one
 * child and one weight-1 TagItem per player, so child i pairs with item i by index. Each layout
 * pass sizes the sphere to fit, has the SphereTagCloud place its items, and copies each item's
 * flat position, scale and alpha onto its child.
 */
package com.sollavo.busniess.gamecircle.tagcloub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sollavo.busniess.gamecircle.adapter.GameCirclePlayerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The game circle's player cloud: one view per player of its adapter, placed on a sphere by
 * {@link SphereTagCloud}, scaled and faded by depth. showState is 1 while the cloud is shown and
 * 0 while it is hidden (its hosting page sets it).
 */
public class TagCloudView extends ViewGroup {

    public int showState = 1;

    private GameCirclePlayerAdapter adapter;
    private final SphereTagCloud cloud = new SphereTagCloud(new ArrayList<TagItem>(), 0);

    public TagCloudView(Context context) {
        super(context);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GameCirclePlayerAdapter adapter) {
        this.adapter = adapter;
        adapter.setTagCloudView(this);
        onDataChanged();
    }

    /** The adapter's players changed: one child per player, placed anew. */
    public void onDataChanged() {
        // Reads adapter without a null check, so this may only run once setAdapter has stored one.
        removeAllViews();
        List<TagItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(getContext(), i, this));
            items.add(new TagItem(1));
        }
        // The cloud object is kept and its item list is refilled in place, so its item count
        // matches getChildCount for the next layout.
        cloud.clear();
        cloud.getItems().addAll(items);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The adapter's children have fixed 40dp layout params, so they measure at that size.
        // onLayout needs their measured widths.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        int childSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            childSize = Math.max(childSize, getChildAt(i).getMeasuredWidth());
        }
        // The radius keeps the widest avatar inside the view. A 400x300 view with 120px children
        // gives min(200, 150) - 60 = 90. When half a child reaches half the view's smaller side,
        // the radius is 0.
        cloud.setRadius(Math.max(0, Math.min(centerX, centerY) - childSize / 2));
        cloud.layout(true);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TagItem item = cloud.getItem(i);
            // Flat coordinates are offsets from the centre, so the child's middle lands on its
            // projected point.
            int left = centerX + item.getFlatX() - child.getMeasuredWidth() / 2;
            int top = centerY + item.getFlatY() - child.getMeasuredHeight() / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            child.setScaleX(item.getScale());
            child.setScaleY(item.getScale());
            child.setAlpha(Math.min(1f, item.getAlpha()));
        }
    }
}
