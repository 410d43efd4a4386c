/*
 * Binds each ReceiveList bean to one inflated item_airdrop_receive row. The list is kept by
 * reference, so the owner changes its contents and then calls refreshData to redraw. A null list
 * counts as empty.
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
import com.sollavo.busniess.airdrops.bean.AirdropsDetailBean;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * The receivers of an airdrop on its detail page (AirdropDetailActivity): each one's avatar,
 * name, time, the gift received with its price, and a mark on the luck king.
 */
public class ReceiveAdapter extends RecyclerView.Adapter<ReceiveAdapter.Holder> {
    private final Context context;
    /**
     * Shared with the caller, not copied. It may be null.
     */
    private final List<AirdropsDetailBean.ReceiveList> list;

    public ReceiveAdapter(Context context, List<AirdropsDetailBean.ReceiveList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Redraws every row. Change the list first, because the adapter has no copy to compare
     * against.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_airdrop_receive, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AirdropsDetailBean.ReceiveList item = list.get(position);
        ImageLoader.loadImageRounded(context, holder.avatar, item.getHeadImg(), 0f, 0);
        holder.name.setText(item.getNickName());
        // The time and the price below are shown as the strings the bean holds, with no formatting
        // here.
        holder.time.setText(item.getReceive_time());
        ImageLoader.load(context, holder.giftIcon, item.getStatic_icon());
        holder.giftName.setText(item.getGift_name());
        holder.price.setText(item.getdPrice());
        // Only the value 1 shows the mark. Any other value, 0 for example, makes it GONE, so the
        // row leaves no space for it.
        holder.luckKing.setVisibility(item.getLuck_king() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never called on a null list.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final ImageView giftIcon;
        final TextView giftName;
        final TextView price;
        final TextView luckKing;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.airdrop_receive_avatar);
            name = view.findViewById(R.id.airdrop_receive_name);
            time = view.findViewById(R.id.airdrop_receive_time);
            giftIcon = view.findViewById(R.id.airdrop_receive_gift_icon);
            giftName = view.findViewById(R.id.airdrop_receive_gift_name);
            price = view.findViewById(R.id.airdrop_receive_price);
            luckKing = view.findViewById(R.id.airdrop_receive_luck_king);
        }
    }
}
