/*
 * RecyclerView adapter that shows a list of GameInfo names, one row each. A row is drawn
 * highlighted when its name equals the name of the item passed to setSelectedItem. Tapping a row
 * paints it in a pressed style and passes its bind position and item to the listener.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemViewHolder> {
    private Context context;
    private List<GameInfo> items;
    /**
     * May be null, in which case taps only change the row's look.
     */
    private OnItemClickListener<GameInfo> itemListener;
    
    // 选中的分类
    private GameInfo selectedItem;

    public CategoryAdapter(Context context, List<GameInfo> items, OnItemClickListener<GameInfo> listener) {
        this.context = context;
        this.items = items;
        this.itemListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.g5, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The position comes from RecyclerView and must be within items, so the list must not
        // shrink without the adapter being notified.
        GameInfo item = items.get(position);
        
        // 设置名称
        holder.nameText.setText(item.getName());
        
        // 根据选中状态设置背景和文字颜色
        if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getName())) {
            if (TextUtils.equals(selectedItem.getName(), item.getName())) {
                // 选中状态
                holder.itemView.setBackgroundResource(R.drawable.ge);
                holder.nameText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
            } else {
                // 未选中状态
                holder.itemView.setBackgroundResource(R.drawable.gf);
                holder.nameText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
            }
        }

        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.setBackgroundResource(R.drawable.ge);
                holder.nameText.setTextColor(ResourceUtils.parseColor("#FEB822"));

                if (itemListener != null) {
                    itemListener.accept(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds no rows.
        return items != null ? items.size() : 0;
    }
    
    /**
     * 设置选中的分类
     */
    public void setSelectedItem(GameInfo item) {
        this.selectedItem = item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.ajf);
        }
    }
}
