/*
 * RecyclerView adapter that shows a list of GameCard entries as rows, each with a rounded icon and
 * a name, and reports taps to an optional listener. The framework hooks onCreateViewHolder and
 * onBindViewHolder only delegate to the public createIconViewHolder and bindIconViewHolder. The
 * list is stored by reference, so changes to it appear only after the caller notifies the adapter.
 */
package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class IconListAdapter extends RecyclerView.Adapter {

    private List<GameCard> items;
    private Context context;
    private OnItemClickListener<GameCard> listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIconViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createIconViewHolder.
        bindIconViewHolder((IconViewHolder) holder, position);
    }

    public IconListAdapter(Context context, List<GameCard> items, OnItemClickListener<GameCard> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public IconViewHolder createIconViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ga, parent, false);
        return new IconViewHolder(view);
    }

    public void bindIconViewHolder(final IconViewHolder holder, int position) {
        final GameCard item = items.get(position);
        // The 8dp corner radius is converted to pixels for the current screen density.
        ImageLoader.loadRoundedImage(context, holder.icon, item.getIcon(), DisplayUtils.dpToPx(8));

        holder.name.setText(item.getGameName());

        // The lambda captures the position and item at bind time, so the listener receives those
        // values.
        holder.itemView.setOnClickListener((v) -> {
            if (listener != null) {
                listener.accept(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows rather than a NullPointerException.
        return items != null ? items.size() : 0;
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public IconViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.r6);
            name = view.findViewById(R.id.ajf);
        }
    }

}
