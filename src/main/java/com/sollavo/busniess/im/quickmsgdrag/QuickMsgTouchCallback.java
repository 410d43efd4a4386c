/*
 * Drives long-press drag reordering of the quick message list for an ItemTouchHelper. Each onMove
 * step rearranges the list in place and reports the move through onQuickMsgRangeChanged. When the
 * drag ends, clearView compares the final layout position with the position recorded at the first
 * move and calls onQuickMsgListChanged only if they differ. The dragging flag and startPosition
 * hold that state for one gesture, and user swiping is turned off.
 */
package com.sollavo.busniess.im.quickmsgdrag;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.listener.QuickMsgCallback;
import com.xyz.wowokaihei.R;

import java.util.Collections;
import java.util.List;

public class QuickMsgTouchCallback extends ItemTouchHelper.Callback {

    private QuickMsgCallback listener;
    private List<QuickMsgInfo> messages;

    private Activity activity;
    private Vibrator vibrator;

    private boolean dragging = false;
    private int startPosition = -1;

    public QuickMsgTouchCallback(Activity activity, @NonNull QuickMsgCallback listener, @NonNull List<QuickMsgInfo> messages) {
        this.listener = listener;
        this.messages = messages;
        this.activity = activity;
        vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging needs at least two items; with zero or one, a long press starts no drag.
        return messages.size() > 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        // Grids may move items in all four directions, while linear lists move only up and down.
        if (manager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = current.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // getAdapterPosition returns -1 for a holder that is not laid out or has been removed.
        // This check rejects that value and any index past the end of the list.
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            return super.canDropOver(recyclerView, current, target);
        } else {
            return false;
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            // Adjacent swaps shift the dragged item one slot per step. Moving from 1 to 3 swaps
            // (1,2) and then (2,3), so the item lands at 3 and the two items it passed move up by
            // one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(messages, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(messages, i, i - 1);
                }
            }
            // Only the first move of a gesture records the start position, and clearView resets
            // dragging for the next gesture.
            if (!dragging) {
                dragging = true;
                startPosition = fromPosition;
            }
            listener.onQuickMsgRangeChanged(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On entering a drag state, the device vibrates for 60 ms and the row is highlighted;
        // clearView removes the highlight.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (!isValidPosition(viewHolder.getAdapterPosition())) return;
            vibrator.vibrate(60);
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_quick_msg_selected);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        viewHolder.itemView.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        viewHolder.itemView.setScrollX(0);
        // Example: an item dragged from 0 and dropped at 2 gives 2 != 0, so the new order is
        // reported, while dropping it back at 0 reports nothing. startPosition then takes the drop
        // position.
        int pos = viewHolder.getLayoutPosition();
        if (pos != startPosition) {
            startPosition = pos;
            listener.onQuickMsgListChanged(messages);
        }

        dragging = false;
        super.clearView(recyclerView, viewHolder);
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < messages.size();
    }

}
