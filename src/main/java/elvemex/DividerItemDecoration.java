/*
 * Draws solid dividers between RecyclerView items and reserves room for them. The constructor
 * builds one PaintDrawable whose intrinsic height (orientation 1) or width (any other value) is
 * the divider size. getItemOffsets adds that much space below or to the right of every item except
 * the last adapter position, and onDraw paints the drawable into that space for every attached
 * child except the last. The bounds Rect is reused as scratch space for each child while drawing.
 */
package elvemex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = Color.parseColor("#E8E8E8");
    private final Rect bounds = new Rect();
    /**
     * 1 selects a vertical list with horizontal divider lines; every other value is treated as a
     * horizontal list.
     */
    private int orientation;
    private PaintDrawable divider;

    /**
     * size is in pixels, used as the drawable's intrinsic height or width, and color is a packed
     * ARGB int.
     */
    public DividerItemDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        if (this.orientation == 1) {
            divider = new PaintDrawable(color);
            divider.setIntrinsicHeight(size);
            return;
        }
        divider = new PaintDrawable(color);
        divider.setIntrinsicWidth(size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Without a layout manager no children are laid out, and drawHorizontal calls through
        // getLayoutManager, so returning here keeps that call from running on null.
        if (recyclerView.getLayoutManager() == null) {
            return;
        }
        if (orientation == 1) {
            drawVertical(canvas, recyclerView);
        } else {
            drawHorizontal(canvas, recyclerView);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView recyclerView) {
        canvas.save();
        int left;
        int right;
        int clipBottom;
        // With clipToPadding on, dividers are clipped to the padded area so they do not paint
        // under the padding; otherwise they span the full view width and nothing is clipped.
        if (recyclerView.getClipToPadding()) {
            left = recyclerView.getPaddingLeft();
            right = recyclerView.getWidth() - recyclerView.getPaddingRight();
            clipBottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            canvas.clipRect(left, recyclerView.getPaddingTop(), right, clipBottom);
        } else {
            left = 0;
            clipBottom = recyclerView.getHeight();
            right = recyclerView.getWidth();
        }
        int childCount = recyclerView.getChildCount();
        // no divider after the last child
        for (int i = 0; i < childCount - 1; i++) {
            View child = recyclerView.getChildAt(i);
            recyclerView.getDecoratedBoundsWithMargins(child, bounds);
            // Adding translationY keeps the divider attached to a child that is moving. The
            // divider ends at the decorated bottom, inside the offset reserved by getItemOffsets;
            // for example, bounds.bottom 200 with size 2 gives top 198 and bottom 200.
            int bottom = Math.round(child.getTranslationY()) + bounds.bottom;
            int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView recyclerView) {
        canvas.save();
        int clipTop;
        int top;
        int clipRight;
        int bottom;
        if (recyclerView.getClipToPadding()) {
            top = recyclerView.getPaddingTop();
            bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            clipRight = recyclerView.getWidth() - recyclerView.getPaddingRight();
            clipTop = top;
            canvas.clipRect(recyclerView.getPaddingLeft(), clipTop, clipRight, bottom);
        } else {
            top = 0;
            bottom = recyclerView.getHeight();
            clipRight = recyclerView.getWidth();
            clipTop = 0;
        }
        int childCount = recyclerView.getChildCount();
        // no divider after the last child
        for (int i = 0; i < childCount - 1; i++) {
            View child = recyclerView.getChildAt(i);
            recyclerView.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // Mirrors the vertical case along x: the right edge is the decorated right plus
            // translationX, and the divider extends its intrinsic width leftward from there.
            int right = Math.round(child.getTranslationX()) + bounds.right;
            int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Reserves space only for adapter positions before the last; with 5 items, positions 0 to
        // 3 get the divider size and position 4 gets an empty rect, so no trailing gap appears.
        int itemCount = recyclerView.getAdapter().getItemCount();
        int position = recyclerView.getChildAdapterPosition(view);
        if (orientation == 1) {
            if (position < itemCount - 1) {
                rect.set(0, 0, 0, divider.getIntrinsicHeight());
                return;
            } else {
                rect.set(0, 0, 0, 0);
                return;
            }
        }
        if (position < itemCount - 1) {
            rect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }
}
