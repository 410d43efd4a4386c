/*
 * Holds a list of keyed items for a RecyclerView and pushes changes to it through DiffUtil.
 * addAll, add and setItems all end in setItems, which diffs the snapshot in previousItems against
 * the new list, dispatches the updates and then copies the new list into both previousItems and
 * items. removeRange edits items in place, reports the removal itself and resyncs previousItems so
 * the next diff starts from the shown data.
 */
package elvemex;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends KeyedItem, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    private List<T> previousItems = new ArrayList<>();
    private List<T> items = new ArrayList<>();
    // When true, setItems replaces the data without computing and dispatching a diff.
    private boolean diffEnabled;

    public BaseListAdapter() {
        setHasStableIds(true);
    }

    public void setDiffEnabled(boolean diffEnabled) {
        this.diffEnabled = diffEnabled;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Ids are the hash code of the item's key, which is why stable ids are turned on in the
     * constructor; positions outside the list fall back to the base adapter's id.
     */
    @Override
    public final long getItemId(int position) {
        T item = getItem(position);
        if (item == null) {
            return super.getItemId(position);
        }
        return item.getKey().hashCode();
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
    }

    /**
     * A merged copy is passed because setItems clears this.items before copying from its argument;
     * a null list is ignored.
     */
    public void addAll(List<T> items) {
        if (items != null) {
            List<T> merged = new ArrayList<>(this.items);
            merged.addAll(items);
            setItems(merged);
        }
    }

    public void add(T item) {
        List<T> merged = new ArrayList<>(this.items);
        merged.add(item);
        setItems(merged);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The diff runs against previousItems before either list is replaced; both lists are then
     * refilled from the argument, so later changes to the caller's list are not reflected here.
     */
    public void setItems(List<T> items) {
        if (!diffEnabled) {
            ListDiffCallback diffCallback = new ListDiffCallback(previousItems, items);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            diffResult.dispatchUpdatesTo(this);
        }
        previousItems.clear();
        previousItems.addAll(items);
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * from is inclusive and to exclusive: from 2 and to 5 removes positions 2, 3 and 4 and reports
     * 3 items removed at 2. Bounds that subList rejects are printed and swallowed, and the lists
     * stay unchanged.
     */
    public void removeRange(int from, int to) {
        try {
            if (items != null) {
                List<T> fromToItems = items.subList(from, to);
                fromToItems.clear();
                previousItems.clear();
                previousItems.addAll(items);
                notifyItemRangeRemoved(from, to - from);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing for positions outside the list.
     */
    public T getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Rows match when their keys are equal and need no rebind when their versions compare equal
     * with ==; the null payload asks for a full rebind.
     */
    private class ListDiffCallback extends DiffUtil.Callback {

        private List<T> oldItems;
        private List<T> newItems;

        private ListDiffCallback(List<T> oldItems, List<T> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems != null ? oldItems.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newItems != null ? newItems.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getKey().equals(newItems.get(newItemPosition).getKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getVersion() == newItems.get(newItemPosition).getVersion();
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }
}
