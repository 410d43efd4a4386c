/*
 * Adds equal left and right spacing to every item, and vertical spacing above each item after the
 * first. The last item also gets spacing below, so items stand apart without doubled gaps.
 */
package elvemex;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    
    private int horizontalSpacing;
    private int verticalSpacing;
    //第一个itemview的top间隔，默认是-1，不设置
    private int firstItemTopSpacing = -1;
    //列表头（header）的数量，默认是0
    private int headerCount = 0;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.left = horizontalSpacing;
        // With headerCount 0, only position 0 lands here. It gets no bottom spacing and a top only
        // when firstItemTopSpacing is not -1.
        if (parent.getChildAdapterPosition(view) <= headerCount) {
            if (firstItemTopSpacing!=-1) {
                outRect.top = firstItemTopSpacing;
            }
            outRect.bottom = 0;
        } else {
            // Example with verticalSpacing 10: the last item gets 10 above and 10 below, and the
            // other items get 10 above only.
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.bottom = outRect.top = verticalSpacing;
            } else {
                outRect.top = verticalSpacing;
                outRect.bottom = 0;
            }
        }
    }
}
