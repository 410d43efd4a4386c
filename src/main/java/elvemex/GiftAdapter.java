/*
 * Builds each cell in code as a vertical stack of icon, name and count, and binds it from a
 * GiftItem3 of the list passed in. The list is held as given, so callers change it and then call
 * refreshData, which redraws every cell. Clicks go to one optional listener.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;

import java.util.List;

/**
 * Gift wall cells: each gift's icon, name and how many times it was lit ("x3"); a gift never lit
 * is drawn faded. A tap reports the cell's position.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.Holder> {
    private final Context context;
    private final List<GiftItem3> gifts;
    /**
     * Optional; with none set, taps are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public GiftAdapter(Context context, List<GiftItem3> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // The cell fills the width its column gives it and centres the stack inside.
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        // The icon is a 44 dp square.
        int size = DensityUtils.dpToPx(44);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextSize(11);
        name.setSingleLine(true);
        cell.addView(name);
        TextView count = new TextView(context);
        count.setTextSize(10);
        count.setTextColor(0xFF999999);
        cell.addView(count);
        return new Holder(cell, icon, name, count);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        GiftItem3 gift = gifts.get(position);
        ImageLoader.loadImage(context, holder.icon, gift.getStatic_icon());
        // A count of zero or less fades the icon to 30% opacity; one or more shows it fully.
        holder.icon.setAlpha(gift.getLight_num() > 0 ? 1f : 0.3f);
        holder.name.setText(gift.getItem_name());
        // The raw count is shown even when it is zero, as "x0".
        holder.count.setText("x" + gift.getLight_num());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so it stays right after
                // items move. It is -1 (RecyclerView.NO_POSITION) for a cell no longer in the
                // adapter.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView count;

        Holder(View itemView, ImageView icon, TextView name, TextView count) {
            super(itemView);
            this.icon = icon;
            this.name = name;
            this.count = count;
        }
    }
}
