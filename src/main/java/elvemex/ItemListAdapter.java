/*
 * Shows ActionItem rows, each with a name and an optional power description, and reports the
 * tapped row's code to one listener. onCreateViewHolder and onBindViewHolder delegate to
 * createItemHolder and bindItem, so every holder this adapter makes is an ItemViewHolder.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView powerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.aj1);
            powerView = itemView.findViewById(R.id.akm);
        }
    }

    private Context context;
    /**
     * Kept by reference; getItemCount and bindItem read it directly, so changes to the caller's
     * list appear once the adapter is notified.
     */
    private List<ActionItem> items;
    private OnCodeClickListener listener;

    public ItemListAdapter(Context context, List<ActionItem> codes) {
        this.context = context;
        this.items = codes;
    }

    public void setOnCodeClickListener (OnCodeClickListener l) {
        this.listener = l;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(context, R.layout.hx, null));
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final ActionItem item = items.get(position);
        holder.nameView.setText(item.getName());
        // The click handler captures the item bound here but reads the listener field at click
        // time, so a listener set after binding still gets clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCodeClick(item.getCode());
                }
            }
        });

        // Both branches set visibility because holders are recycled; a row that showed a
        // description is hidden again for an item without one.
        if (TextUtils.isEmpty(item.getPowerDsc())) {
            holder.powerView.setVisibility(View.GONE);
        } else {
            holder.powerView.setVisibility(View.VISIBLE);
            holder.powerView.setText(item.getPowerDsc());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders.
        bindItem((ItemViewHolder) holder, position);
    }

    public interface OnCodeClickListener {
        public void onCodeClick(String code);
    }
}
