/*
 * Adds five hooks to ItemTouchCallback for dragging views: item selection, moves with positions,
 * coordinates and a mode, nested scrolling, a boolean onDragOver query and drag end.
 */
package elvemex;

import android.view.View;

public interface DragCallback extends ItemTouchCallback {

    void onItemSelected(View itemView, int actionState);

    void onItemMoved(View source, int fromPosition, int toPosition, int x, int y, int mode);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int[] consumed, int type);

    boolean onDragOver(View source, View target, int fromPosition, int toPosition);

    void onDragEnd(View source, View target, int fromPosition, int toPosition);


}
