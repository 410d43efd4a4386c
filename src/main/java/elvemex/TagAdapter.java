/*
 * Shows SelectableItem titles as tag labels in a RecyclerView, styles each label by its selected
 * flag and reports clicks with position and item to an OnItemClickListener. The untyped adapter
 * callbacks delegate to buildViewHolder and bindTag and cast the holder, so only TagViewHolder
 * instances may reach onBindViewHolder.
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

public class TagAdapter extends RecyclerView.Adapter {

    private List<SelectableItem> items;
    private OnItemClickListener<SelectableItem> listener;
    private Context context;

    public TagAdapter(Context context, List<SelectableItem> items, OnItemClickListener<SelectableItem> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public TagViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's layout parameters are
        // resolved for the RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ks, parent, false);
        return new TagViewHolder(view);
    }

    public void bindTag(TagViewHolder holder, int position) {
        final SelectableItem item = items.get(position);
        holder.label.setText(item.getTitle());
        // Both branches set the background and the text colour, because a recycled holder keeps
        // the styling of the item it showed before.
        if (item.getSelected()) {
            holder.label.setBackgroundResource(R.drawable.bm);
            holder.label.setTextColor(ResourceUtils.getColor(im.zego.lyricview.R.color.color_8A75F7));
        } else {
            holder.label.setBackgroundResource(R.drawable.bh);
            holder.label.setTextColor(ResourceUtils.parseColor("#6B677F"));
        }
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This is the position passed at bind time, so it reflects the list as it was
                    // when this holder was last bound.
                    listener.accept(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindTag is never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((TagViewHolder) holder, position);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public TagViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.ajf);
        }
    }
}
