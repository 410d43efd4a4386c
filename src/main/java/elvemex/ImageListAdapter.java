/*
 * Shows a list of RoomBgBean items in a RecyclerView, each with a preview image, a name and a
 * badge marking the one in use. The framework calls onCreateViewHolder and onBindViewHolder, which
 * hand off to createItemViewHolder and bindItem. Tapping an item's image passes that item to the
 * selection listener given at construction. The list is held by reference, so its current size
 * decides getItemCount.
 */
package elvemex;

import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RoomBgBean> items;
    private ItemSelectListener<RoomBgBean> listener;

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(context, R.layout.jf, null));
    }

    public void bindItem(ItemViewHolder holder, int position) {
        RoomBgBean item = items.get(position);
        ImageLoader.loadImage(context, holder.imageView, item.getViewerImg());
        holder.nameView.setText(item.getName());
        // The badge is set both ways because holders are recycled; without the GONE branch, a
        // holder reused from the item in use would keep showing its badge.
        if(RoomBgBean.USING.equals(item.getUsing())) {
            holder.usingBadge.setVisibility(View.VISIBLE);
        }else {
            holder.usingBadge.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a click reports the item bound now and not
        // one from an earlier use of the holder.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.accept(item);
                }
            }
        });
    }

    public ImageListAdapter(Context context, List<RoomBgBean> items, ItemSelectListener<RoomBgBean> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only factory here and always returns
        // an ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null?items.size():0;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView usingBadge;
        TextView nameView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.ou);
            usingBadge = (ImageView)itemView.findViewById(R.id.t5);
            nameView = (TextView)itemView.findViewById(R.id.ajf);
        }
    }


}
