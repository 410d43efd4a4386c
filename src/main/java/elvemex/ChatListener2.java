/*
 * Shows a list of FaceInfo items as images in a RecyclerView, loads each image from the item's
 * URL, and passes a tapped item to an optional OnItemClickListener. The RecyclerView overrides
 * forward to createHolder and bindHolder, so every row uses the one ImageViewHolder type.
 */
package elvemex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class ChatListener2 extends RecyclerView.Adapter {
    private List<FaceInfo> items;
    private Activity activity;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        // A null data list counts as empty, so the adapter shows no rows instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public ChatListener2(Activity activity, List<FaceInfo> data, OnItemClickListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.listener = listener;
        this.items = data;
    }

    public ImageViewHolder createHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.il, viewGroup, false);
        return new ImageViewHolder(view);
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        // Each bind replaces the row's click listener, so a recycled holder reports the item it
        // was last bound to.
        final FaceInfo faceInfo = items.get(position);
        ImageLoader.loadImageWithPlaceholderListener(activity, holder.imageView, faceInfo.getUrl(), R.drawable.mm, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (listener != null) {
                    listener.onItemClick( faceInfo);
                }
            }
        });
    }
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.q9);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder instances.
        bindHolder((ImageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The second argument is the view type, not a position; createHolder does not use it.
        return createHolder(viewGroup, viewType);
    }

    public interface OnItemClickListener {
        public void onItemClick( FaceInfo info);
    }
}
