/*
 * A vertical wheel picker built as a LinearLayout of visibleItems equal-height slots, each holding
 * one adapter row. rebuildItems fills the slots around currentItem, which always sits in the
 * middle slot. Touch dragging shifts all slots by scrollOffset. Each full row height dragged steps
 * currentItem, and on release the wheel snaps to the nearer row. The changing listeners hear every
 * item change, and the scrolling listeners hear start and end of a drag. A centre highlight is
 * drawn behind the rows, and edge shadows are drawn over them.
 */
package com.sollavo.busniess.mine.view.widget.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import elvemex.AbstractWheelTextAdapter;
import elvemex.OnWheelChangedListener;
import elvemex.OnWheelScrollListener;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter around the current item, which
 * sits in the middle row. Dragging moves the current item one row per row height; on release it
 * snaps to the nearest row. A cyclic wheel wraps around its ends.
 */
public class WoWoWheelView extends LinearLayout {
    /**
     * Odd counts keep the current item truly centred; with an even count, visibleItems / 2 puts it
     * just below the middle.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean cyclic;
    private AbstractWheelTextAdapter adapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * One FrameLayout per visible row, top to bottom; slot visibleItems / 2 always shows
     * currentItem.
     */
    private final List<FrameLayout> slots = new ArrayList<>();
    private Drawable centerDrawable;
    private boolean needShadow = true;
    /**
     * Each shadow fades from the first colour at the outer edge to a transparent one toward the
     * middle.
     */
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    private float lastY;
    /**
     * Vertical drag not yet turned into item steps; kept between -itemHeight and +itemHeight.
     */
    private float scrollOffset;

    public WoWoWheelView(Context context) {
        this(context, null);
    }

    public WoWoWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default; this flag is needed for the centre drawable to be
        // drawn.
        setWillNotDraw(false);
        makeSlots();
    }

    public void setVisibleItems(int count) {
        // Values below 1 or equal to the current count are ignored, so slots are not rebuilt for
        // nothing.
        if (count < 1 || count == visibleItems) return;
        visibleItems = count;
        // Rebuilding the slots drops their old rows, so the adapter is asked for fresh views.
        makeSlots();
        rebuildItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        for (FrameLayout slot : slots) {
            // Old rows are dropped so that a view from the previous adapter is never passed to the
            // new one for reuse.
            slot.removeAllViews();
        }
        // Clamps an index that the new adapter cannot show: currentItem 7 with 5 items becomes 4.
        // No changing listener is told of this clamp.
        if (adapter != null && adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setCenterDrawable(Drawable drawable) {
        centerDrawable = drawable;
        invalidate();
    }

    public void setNeedShadow(boolean needShadow) {
        this.needShadow = needShadow;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items is wrapped on a cyclic wheel and ignored on another one. The
     * changing listeners are told only when the item really changes.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            // Wraps into 0..count-1 even for negatives: with count 5, -1 becomes 4 and 7 becomes
            // 2.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        // Listeners are iterated over a copy, so one can add or remove listeners during its
        // callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private void makeSlots() {
        removeAllViews();
        slots.clear();
        // Weight sum visibleItems with weight 1 and height 0 each gives every slot the same share
        // of the height.
        setWeightSum(visibleItems);
        for (int i = 0; i < visibleItems; i++) {
            FrameLayout slot = new FrameLayout(getContext());
            addView(slot, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            slots.add(slot);
        }
    }

    private void rebuildItems() {
        int half = visibleItems / 2;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = 0; i < slots.size(); i++) {
            FrameLayout slot = slots.get(i);
            // With visibleItems 5 and currentItem 0 the slots ask for -2, -1, 0, 1, 2. On a cyclic
            // wheel of 10 items these wrap to 8, 9, 0, 1, 2.
            int index = currentItem - half + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            // The slot's current row is passed to the adapter for reuse; it is replaced only when
            // the adapter returns a different view.
            View cached = slot.getChildCount() > 0 ? slot.getChildAt(0) : null;
            View row = count > 0 ? adapter.getItemView(index, cached, slot) : null;
            if (row == null) {
                // A slot with nothing to show keeps its old view but hides it, so the slot does
                // not collapse.
                if (cached != null) cached.setVisibility(INVISIBLE);
                continue;
            }
            row.setVisibility(VISIBLE);
            if (row != cached) {
                slot.removeAllViews();
                slot.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private int itemHeight() {
        // At least 1 so the divisions and drag steps below still work before layout, when the
        // height is 0.
        return Math.max(1, getHeight() / visibleItems);
    }

    private boolean canMove(int step) {
        if (adapter == null || adapter.getItemsCount() == 0) return false;
        if (cyclic) return true;
        int target = currentItem + step;
        return target >= 0 && target < adapter.getItemsCount();
    }

    private void applyOffset() {
        for (FrameLayout slot : slots) {
            // All slots move together, so the rows slide as one block.
            slot.setTranslationY(scrollOffset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or adapter-less wheels do not consume touches, and the event passes on.
        if (!isEnabled() || adapter == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrollOffset = 0;
                // Stops scrolling parents from taking over the vertical drag once it has started
                // here.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int h = itemHeight();
                // Dragging down brings earlier items into the middle row.
                while (scrollOffset >= h && canMove(-1)) {
                    scrollOffset -= h;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset <= -h && canMove(1)) {
                    scrollOffset += h;
                    setCurrentItem(currentItem + 1);
                }
                // At a non-cyclic end the offset would keep growing, so it is capped to one row
                // either way.
                scrollOffset = Math.max(-h, Math.min(h, scrollOffset));
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int half = itemHeight() / 2;
                // Snaps only past half a row: with h 50, an offset of 30 steps back one more item,
                // while 20 stays put.
                if (scrollOffset > half && canMove(-1)) {
                    setCurrentItem(currentItem - 1);
                } else if (scrollOffset < -half && canMove(1)) {
                    setCurrentItem(currentItem + 1);
                }
                // Any leftover offset is dropped, so the rows return to their slot positions.
                scrollOffset = 0;
                applyOffset();
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerDrawable != null) {
            int h = itemHeight();
            // With height 250 and 5 items, h is 50 and the highlight covers y 100 to 150, the
            // middle slot.
            int top = (visibleItems / 2) * h;
            centerDrawable.setBounds(0, top, getWidth(), top + h);
            centerDrawable.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the shadows over the rows; the centre drawable,
        // drawn in onDraw, lies under them.
        super.dispatchDraw(canvas);
        if (needShadow) {
            // Each shadow covers the rows above or below the middle one: with h 50 and 5 items,
            // 100 pixels at top and bottom.
            int h = itemHeight() * (visibleItems / 2);
            topShadow.setBounds(0, 0, getWidth(), h);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - h, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
