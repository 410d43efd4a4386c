/*
 * ListView adapter that shows each Message2's content as a text row and allows at most one
 * selected row. Selection lives in selectedStates, keyed by position and seeded false for every
 * item at construction. A click reads the row's state, clears all entries, marks the row only if
 * it was unselected, then redraws and reports the new state to the listener. clearSelection resets
 * all entries and redraws.
 */
package elvemex;

import com.solrarix.client.ui.keyboard.Message2;
import com.xyz.wowokaihei.R;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private List<Message2> items;
    private LayoutInflater inflater;
    private Activity activity;
    private OnItemCheckListener listener;
    /**
     * Keyed by position, not by item, so reordering the list would move selections. Positions
     * added after construction have no entry until a click or clearSelection.
     */
    private HashMap<Integer, Boolean> selectedStates = new HashMap<>();

    public QuestionAdapter(Activity activity, List<Message2> items, OnItemCheckListener listener) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        for (int i = 0; i < this.items.size(); i++) {
            selectedStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message2 item = items.get(position);
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the view tag instead of looking up the TextView
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v5_item_ques_text, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(item.getContent());
        // A fresh listener captures the position on each bind, so a recycled view never reports
        // its old row.
        holder.textView.setOnClickListener(new ItemClickListener(position));
        // The normal background is set first so a recycled view does not keep a previous row's
        // selected look.
        holder.textView.setBackgroundResource(R.drawable.v5_ques_bg_normal);
        // The null check guards positions with no entry, since unboxing null would throw.
        if (selectedStates.get(position) != null && selectedStates.get(position)) {
            holder.textView.setBackgroundResource(R.drawable.v5_ques_bg_select);
        }
        return convertView;
    }

    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // For example, clicking unselected row 2 gives true and selects only row 2. Clicking
            // it again reports false and leaves nothing selected.
            boolean isChecked = selectedStates.get(position) == null ? false : selectedStates.get(position);
            for (int i = 0; i < items.size(); i++) {
                selectedStates.put(i, false);
            }
            // Clicking a selected item deselects it; otherwise it becomes the only selection
            if (!isChecked) {
                selectedStates.put(position, true);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemChecked(view, position, !isChecked);
            }
        }
    }

    class ViewHolder {
        public TextView textView;

        public ViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.id_ques_text);
        }
    }

    /**
     * Resets every position to false, which also creates entries for items added after
     * construction.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            selectedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    public interface OnItemCheckListener {
        void onItemChecked(View view, int position, boolean isChecked);
    }
}
