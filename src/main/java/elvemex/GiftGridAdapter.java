/*
 * Inflates item_gift_grid for each cell and binds the gift at page * 8 + position of the shared
 * list, styled for the panel type and the tab. It records each bound holder by page position so
 * callers can reach the cells. It redraws one cell through setSelectedPosition, or all of them
 * through refreshData and setType. Selection lives in each gift's checked flag, which is set
 * outside this adapter.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a gift panel's grid: the gifts page * 8 to page * 8 + 7 of a list that all pages of
 * the panel share. A tap reports the gift and its position on the page.
 */
public class GiftGridAdapter extends RecyclerView.Adapter<GiftGridAdapter.GiftViewHolder> {
    private static final int PAGE_SIZE = 8;

    private final Context context;
    /**
     * Shared with the other pages and held as given; changes show after a refresh call.
     */
    private final List<GiftItem4> gifts;
    private final int page;
    private int panelType;
    /** "_gift", "_cp_gift" or "_backpack_gift": backpack gifts show how many are left. */
    private final String tabKey;
    /** The bound holders, by their position on the page. */
    private final List<GiftViewHolder> viewHolders = new ArrayList<>();
    /**
     * Optional; with none set, taps are ignored.
     */
    private ItemClickListener listener;

    public GiftGridAdapter(Context context, List<GiftItem4> gifts, int page, int panelType, String tabKey) {
        this.context = context;
        this.gifts = gifts;
        this.page = page;
        this.panelType = panelType;
        this.tabKey = tabKey;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<GiftItem4> getGifts() {
        return gifts;
    }

    public List<GiftViewHolder> getViewHolders() {
        return viewHolders;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /** Redraws the gift at this page position, whose checked state may have changed. */
    public void setSelectedPosition(int position) {
        // Positions outside this page's gifts are ignored.
        if (position >= 0 && position < getCount()) {
            notifyItemChanged(position);
        }
    }

    public void setType(int panelType) {
        this.panelType = panelType;
        // The panel type picks light or dark text, so every cell is redrawn.
        notifyDataSetChanged();
    }

    /** The number of gifts on this page. */
    public int getCount() {
        if (gifts == null) {
            return 0;
        }
        // For example, 19 gifts give page 2 min(8, 19 - 16) = 3 gifts and page 3 max(0, 19 - 24) =
        // 0; a null list gives 0.
        return Math.max(0, Math.min(PAGE_SIZE, gifts.size() - page * PAGE_SIZE));
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_grid, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        // position counts within the page; adding page * 8 turns it into the index in the shared
        // list.
        final GiftItem4 gift = gifts.get(page * PAGE_SIZE + position);
        // The list is padded with nulls up to this position, so positions not yet bound read null,
        // and a recycled holder can sit at more than one position.
        while (viewHolders.size() <= position) {
            viewHolders.add(null);
        }
        viewHolders.set(position, holder);
        // Panels from a dark source get white names; all others get near-black names.
        boolean dark = SourceHelper.isDarkSource(panelType);
        holder.nameView.setText(gift.getGiftName());
        holder.nameView.setTextColor(dark ? 0xFFFFFFFF : 0xFF111111);
        holder.priceView.setText(gift.getTextPrice());
        if (TextUtils.equals("_backpack_gift", tabKey)) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(gift.getPackageNum()));
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        ImageLoader.load(context, holder.iconView, gift.getStaticIcon());
        // Resource 0 removes the checked background, which a recycled cell may still carry.
        holder.itemView.setBackgroundResource(gift.isChecked() ? R.drawable.gift_grid_checked : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position reported is the holder's page position at tap time, not its
                    // index in the shared list. It is -1 once the holder has left the adapter.
                    listener.onItemClick(v, gift, holder.getAdapterPosition());
                }
            }
        });
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView priceView;
        public final TextView countView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.gift_grid_icon);
            nameView = itemView.findViewById(R.id.gift_grid_name);
            priceView = itemView.findViewById(R.id.gift_grid_price);
            countView = itemView.findViewById(R.id.gift_grid_count);
        }
    }
}
