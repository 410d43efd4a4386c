/*
 * Adds fixed pixel gaps to a RecyclerView's items by filling only the right and bottom of each
 * item's offset rectangle. The left and top offsets stay 0. getItemOffsets decides per item, from
 * its adapter position, whether it is the last item.
 */
package elvemex;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a list: horizontal after each item but the last, and vertical below
 * each item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    /**
     * A horizontal-only gap, with the vertical gap set to 0.
     */
    public SpaceItemDecoration(int horizontalSpace) {
        this(horizontalSpace, 0);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view that is being removed can report RecyclerView.NO_POSITION, which is -1. It then
        // counts as last only when the adapter has 0 items, because 0 - 1 = -1.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With a 5-item adapter, positions 0 to 3 get both gaps and position 4 gets none. With no
        // adapter set, every item gets the gaps.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        if (!last) {
            outRect.right = horizontalSpace;
            outRect.bottom = verticalSpace;
        }
    }
}
