/*
 * Shows a RecyclerView list of status strings as icons, one image row per entry.
 * onCreateViewHolder and onBindViewHolder delegate to typed helpers that inflate layout h9 and
 * pick the drawable for the entry's status. The list is kept by reference, so a caller that
 * changes it must notify the adapter itself.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

public class ImageStatusAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> statuses;

    public ImageStatusAdapter(Context context, List<String> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.h9, parent, false));
    }

    /**
     * Status "2" shows sw, "1" shows sx, and anything else, null included, falls back to sy. Every
     * branch sets an image, so a recycled row never keeps the previous one.
     */
    public void bindViewHolder(ImageViewHolder holder, int position) {
        String status = statuses.get(position);
        if (TextUtils.equals(status, "2")) {
            holder.image.setImageResource(R.drawable.sw);
        } else if (TextUtils.equals(status, "1")) {
            holder.image.setImageResource(R.drawable.sx);
        } else {
            holder.image.setImageResource(R.drawable.sy);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ImageViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        List<String> list = this.statuses;
        // A null list counts as empty.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view), so itemView is already set when this lookup
         * runs.
         */
        private ImageView image = ((ImageView)this.itemView.findViewById(R.id.r2));

        public ImageViewHolder(View view) {
            super(view);
        }
    }
}
