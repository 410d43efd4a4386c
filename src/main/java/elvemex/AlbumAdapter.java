/*
 * Binds a list of album items to square grid cells built in code. Each cell is a light-grey frame
 * holding a centre-cropped image with a centred text label on top. The list is exposed live
 * through getItems, so the owning screen adds and removes items directly and must call
 * notifyDataSetChanged afterwards. Taps and long presses go to the listener with the position read
 * at the moment of the event.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Album thumbnails of a profile, square cells of the given size: a photo (with "审核中" while its
 * status is "1" under review) or, for an item of type 1, the add tile. Taps and long presses
 * report the position.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Context context;
    private final AlbumItemListener listener;
    private final int itemSize;
    private final List<UserInfo4.AlbumPhoto> items = new ArrayList<>();

    public interface AlbumItemListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    public AlbumAdapter(Context context, AlbumItemListener listener, int itemSize) {
        this.context = context;
        this.listener = listener;
        this.itemSize = itemSize;
    }

    public List<UserInfo4.AlbumPhoto> getItems() {
        return items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // Width and height both come from the constructor in pixels, so every cell is square.
        cell.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        cell.setBackgroundColor(0xFFF4F6F9);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        cell.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return new Holder(cell, image, label);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        UserInfo4.AlbumPhoto photo = items.get(position);
        // The add tile clears any image left over from a recycled photo cell.
        if (photo.getType() == 1) {
            holder.image.setImageDrawable(null);
            holder.label.setText("+");
            holder.label.setTextSize(28);
        } else {
            ImageLoader.loadImage(context, holder.image, photo.getPicUrl());
            // The text size is set in both branches because a recycled holder may still carry the
            // other branch's size.
            holder.label.setTextSize(12);
            holder.label.setText("1".equals(photo.getPicStatus()) ? "审核中" : "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or rebound, so listeners must check for it.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the image and label so binding does not search the view tree.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View itemView, ImageView image, TextView label) {
            super(itemView);
            this.image = image;
            this.label = label;
        }
    }
}
