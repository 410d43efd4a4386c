/*
 * Shows FilterOption entries as text labels in a RecyclerView, styles each by its isSelect flag
 * and passes clicks on a label to an optional listener.
 */
package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.TextViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; a null list shows no rows.
     */
    private List<FilterOption> items;
    private OnItemClickListener<FilterOption> listener;

    public OptionAdapter(Context context,
                         List<FilterOption> items,
                         OnItemClickListener<FilterOption> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.g8, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        final FilterOption item = items.get(position);
        holder.label.setText(item.getName());

        // Both branches set background and text color on every bind, since a recycled holder would
        // otherwise keep the previous row's look.
        if (item.isSelect()) {
            holder.label.setBackgroundResource(R.drawable.gi);
            holder.label.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8D69F7));
        } else {
            holder.label.setBackgroundResource(R.drawable.gh);
            holder.label.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
        }

        // The adapter never changes isSelect itself; the listener gets the position and item from
        // bind time, and the look changes only once the row is bound again.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.accept(position, item);
                }
            }
        });
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public TextViewHolder(View view) {
            super(view);
            // Only the label is kept, and the click listener goes on it rather than on the whole
            // row.
            label = (TextView) view.findViewById(R.id.ajf);
        }
    }
}
