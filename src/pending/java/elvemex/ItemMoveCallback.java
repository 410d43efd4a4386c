/*
 * Drives long-press drag reordering of the shared list of audio messages for a RecyclerView's
 * ItemTouchHelper. onMove shifts the dragged item through the list one swap at a time and tells
 * the adapter which range changed. The first move of each drag records where that drag started.
 * When the drag ends, clearView restores the item's look and, if its position differs from the
 * recorded one, hands the whole list to the adapter. Swiping is turned off.
 */
package elvemex;

import android.app.Activity;
import android.os.Vibrator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.Collections;
import java.util.List;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private ItemListAdapter adapter;
    private List<AudioMessage> items;
    private boolean moved = false;
    private Activity activity;
    private Vibrator vibrator;
    private int fromPosition = -1;

    public ItemMoveCallback(Activity activity,
                            ItemListAdapter adapter,
                            List<AudioMessage> items) {
        this.adapter = adapter;
        this.items = items;
        this.activity = activity;
        this.vibrator = (Vibrator) this.activity.getSystemService("vibrator");
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging is offered only when there are at least two items to reorder.
        return items.size() > 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids drag in all four directions, lists only up and down; swipe is to the left
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(15, 4);
        }
        return makeMovementFlags(3, 4);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        int currentPosition = current.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();
        // Holders whose adapter position is outside the list, such as NO_POSITION (-1) while a
        // layout is pending, are refused as drop targets.
        if (!isValidPosition(currentPosition) || !isValidPosition(targetPosition)) {
            return false;
        }
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder srcViewHolder,
                          RecyclerView.ViewHolder targetViewHolder) {
        final int fromPosition = srcViewHolder.getAdapterPosition();
        final int toPosition = targetViewHolder.getAdapterPosition();

        if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) {
            return false;
        }

        // Adjacent swaps carry the item to its target while the items in between each shift one
        // place; for example, moving from 1 to 3 swaps 1 with 2, then 2 with 3, so [a,b,c,d]
        // becomes [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Only the first move of a drag stores its start position, so later moves in the same drag
        // don't overwrite it; clearView clears the flag.
        if (!moved) {
            moved = true;
            this.fromPosition = fromPosition;
        }
        adapter.onRangeChanged(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (!isValidPosition(viewHolder.getAdapterPosition())) {
                return;
            }
            // When a drag or swipe begins, the phone vibrates for 60 ms and the item gets a
            // highlight background.
            vibrator.vibrate(60);
            viewHolder.itemView.setBackgroundResource(R.drawable.l7);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resetting the background and horizontal scroll undoes the drag highlight before the view
        // is shown again.
        viewHolder.itemView.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        viewHolder.itemView.setScrollX(0);
        // The adapter receives the full list only when the item's final layout position differs
        // from the recorded one; that final position is then stored.
        if (viewHolder.getLayoutPosition() != fromPosition) {
            fromPosition = viewHolder.getLayoutPosition();
            adapter.onItemsUpdated(items);
        }
        moved = false;
        super.clearView(recyclerView, viewHolder);
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }
}
