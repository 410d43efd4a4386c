/*
 * Binds a list of RoomBgBean backgrounds into RecyclerView rows and reports taps on the image to
 * an ItemSelectListener. The raw adapter callbacks forward to buildViewHolder and bindItem and
 * cast each holder; the holder looks up its five views once, when it is constructed. Binding sets
 * every view state in both branches of each check, so a recycled row never keeps state from the
 * item it showed before. Owned items show their expiry and no lock. Other items get a darker tint,
 * the lock icon and a fixed not-unlocked label.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * RecyclerView adapter for RoomBgBean entries showing image, name, in-use badge, lock state and
 * expiry text.
 */
public class ItemAdapter extends RecyclerView.Adapter{

    private List<RoomBgBean> items;
    private ItemSelectListener<RoomBgBean> listener;
    private Context context;

    public ItemAdapter(Context context, List<RoomBgBean> items, ItemSelectListener<RoomBgBean> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public ItemViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters on the row's root are not resolved against
        // the RecyclerView.
        return new ItemViewHolder(View.inflate(context, R.layout.hk, null));
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final RoomBgBean item = items.get(position);
        ImageLoader.load(context, holder.image, item.getViewerImg());
        holder.nameText.setText(item.getName());

        if(item.isUsing()){
            holder.usingBadge.setVisibility(View.VISIBLE);
        } else {
            holder.usingBadge.setVisibility(View.GONE);
        }

        // Reset to visible on every bind, because the zero-expiry branch hides it and the holder
        // may be reused.
        holder.expireText.setVisibility(View.VISIBLE);

        if(item.isHave()){
            holder.lockIcon.setVisibility(View.GONE);
            holder.image.setColorFilter(ContextCompat.getColor(context,
                    im.zego.lyricview.R.color.color_00000000), PorterDuff.Mode.SRC_ATOP);
            holder.expireText.setTextColor(Color.parseColor("#767E9E"));
            // -1 shows a permanent label, 0 hides the expiry text, and any other value is shown as
            // a formatted date after a validity prefix.
            if(item.getExpireTime() == -1){
                holder.expireText.setText("永久");
            } else if(item.getExpireTime() == 0) {
                holder.expireText.setVisibility(View.GONE);
            } else {
                holder.expireText.setText("有效期：" + TimeUtils.formatDateTime(item.getExpireTime()));
            }
        } else {
            holder.image.setColorFilter(ContextCompat.getColor(context,
                    im.zego.lyricview.R.color.color_80000000), PorterDuff.Mode.SRC_ATOP);
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.expireText.setText("未解锁");
            holder.expireText.setTextColor(Color.parseColor("#585D7D"));
        }

        // The handler captures this bind's item, so rebinding a recycled holder replaces it and a
        // tap always reports the item now shown; with a null listener the tap does nothing.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.accept(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is never asked for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder)holder, position);

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView usingBadge;
        ImageView lockIcon;
        TextView nameText;
        TextView expireText;

        public ItemViewHolder(View parent) {
            super(parent);
            image = parent.findViewById(R.id.ou);
            usingBadge = parent.findViewById(R.id.t5);
            lockIcon = parent.findViewById(R.id.kh);
            nameText = parent.findViewById(R.id.ajf);
            expireText = parent.findViewById(R.id.an5);
        }
    }
}
