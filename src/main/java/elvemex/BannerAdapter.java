/*
 * Binds a list of BannerItem2 entries to image rows in a RecyclerView. Each image is loaded with
 * rounded corners and backed by an opaque or translucent white rounded shape, chosen by the item's
 * checked flag. A click on an image reports that row's index to the registered listener, if there
 * is one. Both background shapes are built once in the constructor and shared by every row.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * Shows BannerItem2 images in a list. The caller's list is held as given, not copied, so any change
 * to it must be followed by a notify call before it is redrawn.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    private Context context;
    private List<BannerItem2> items;
    private OnItemClickListener listener;
    private GradientDrawable selectedBackground;
    private GradientDrawable normalBackground;
    /**
     * Converts 8dp to pixels once. The same radius rounds both the background shapes and the
     * loaded image, so the two outlines line up.
     */
    private int cornerRadius = DensityUtils.dpToPx(8); // 圆角半径，单位dp转像素

    // 点击回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Keeps the list by reference. Makes the two backgrounds here for reuse by all rows. The
     * unchecked one has alpha 0x33, which is 51 of 255, about 20% opacity.
     */
    public BannerAdapter(Context context, List<BannerItem2> items) {
        this.context = context;
        this.items = items;
        // 选中时为白色背景
        selectedBackground = DrawableUtils.createRoundedDrawable(0xFFFFFFFF, cornerRadius);
        // 普通状态为半透明白色背景
        normalBackground = DrawableUtils.createRoundedDrawable(0x33FFFFFF, cornerRadius);
    }





    // ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding never searches the row layout again.
         */
        private ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.r8); // 绑定ImageView
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ig, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,@SuppressLint("RecyclerView")  final int position) {
        // position is always below items.size(), because RecyclerView only binds indices under
        // getItemCount.
        BannerItem2 item = items.get(position);

        ImageLoader.loadImageWithError(context, holder.imageView,item.getImage(),cornerRadius);

        // 设置选中状态的背景
        if (item.isChecked()) {
            // Each bind sets one of the two backgrounds, so a recycled view never keeps the
            // checked state of its previous item.
            holder.imageView.setBackground(selectedBackground);
        } else {
            holder.imageView.setBackground(normalBackground);
        }

        // 设置点击事件
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOnItemClickListener is given a non-null listener.
                if (listener != null) {
                    // Reports the index captured when this row was last bound.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
