/*
 * Backs a RecyclerView with its own copy of a string list; every cell is built in code with an
 * image, an add tile and a delete mark stacked, and binding shows either the add tile or the image
 * with its mark, chosen by the item's text. Clicks go to one listener.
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
 * The grid of attached images: each cell shows an image (a local path) with a delete mark, and the
 * item "PICTURE_SELECT" shows the add tile. A tap on a cell reports its item, a tap on the delete
 * mark its position.
 */
public class ImagePickAdapter extends RecyclerView.Adapter<ImagePickAdapter.Holder> {
    private static final String ADD_TILE = "PICTURE_SELECT";
    private final Context context;
    /**
     * A private copy: setData clears and refills it, so later changes to the caller's list do not
     * show.
     */
    private final List<String> data = new ArrayList<>();
    private ImageAdapterListener listener;

    public interface ImageAdapterListener {
        void onItemClick(View view, Object item);

        void onDelete(int position);
    }

    public ImagePickAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ImageAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify; call notifyDataChanged afterwards or the grid keeps showing the old items.
     */
    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // Cells are 64 dp tall and as wide as their column; the delete mark is an 18 dp square in
        // the top end corner.
        int size = DensityUtils.dpToPx(64);
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Image and add tile both fill the whole cell, one over the other; only one is visible
        // after binding.
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView add = new TextView(context);
        add.setText("+");
        add.setTextSize(28);
        add.setGravity(Gravity.CENTER);
        add.setBackgroundColor(0xFFF4F6F9);
        cell.addView(add, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setTextColor(0xFFFFFFFF);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(0x99000000);
        int mark = DensityUtils.dpToPx(18);
        // Added last, the mark lies on top, so its own click listener takes taps there before the
        // cell's.
        cell.addView(delete, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
        return new Holder(cell, image, add, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final String item = data.get(position);
        boolean addTile = ADD_TILE.equals(item);
        holder.add.setVisibility(addTile ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(addTile ? View.GONE : View.VISIBLE);
        if (addTile) {
            // The add tile clears the image so a recycled cell does not keep showing an earlier
            // picture under it.
            holder.image.setImageDrawable(null);
        } else {
            // Each item other than "PICTURE_SELECT" is loaded as an image by ImageLoader.
            ImageLoader.loadImage(context, holder.image, item);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // item is captured at bind time, so a tap reports the string the cell showed,
                    // e.g. the add tile reports "PICTURE_SELECT".
                    listener.onItemClick(v, item);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it stays right after earlier items were
                    // removed; RecyclerView gives NO_POSITION (-1) while the holder is being
                    // removed.
                    listener.onDelete(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView add;
        final TextView delete;

        Holder(View itemView, ImageView image, TextView add, TextView delete) {
            super(itemView);
            this.image = image;
            this.add = add;
            this.delete = delete;
        }
    }
}
