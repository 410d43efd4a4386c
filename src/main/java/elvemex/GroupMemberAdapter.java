/*
 * RecyclerView adapter that shows group members, each with a check icon. Click behavior depends on
 * which listener is set. With an ItemClickListener it acts as single selection: it unchecks the
 * previously clicked row, then toggles the tapped one. Otherwise a CheckedListener gets
 * independent toggles and their new state. The item list is held by reference and setItems does
 * not notify, so callers must refresh the view after swapping lists.
 */
package elvemex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.mine.view.widget.WoWoLiveSexAgeView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter {

    private List<GroupMemberItem> items;
    /**
     * Starts at 0, so in single-select mode the first tap on any other row unchecks item 0 even if
     * it was never tapped.
     */
    private int lastClickedPosition = 0;
    /**
     * Adapter position of the last tapped row, -1 until the first click. When set, it is the row
     * refreshed instead of lastClickedPosition.
     */
    private int pendingPosition = -1;
    public CheckedListener checkedListener;
    public ItemClickListener itemClickListener;

    public GroupMemberAdapter(List<GroupMemberItem> items) {
        this.items = items;
    }

    public void setItems(List<GroupMemberItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ie, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        // position is captured at bind time and used for lastClickedPosition. Refreshes of the
        // tapped row use getAdapterPosition, which follows later moves.
        final GroupMemberItem bindItem = items.get(position);
        holder.checkIcon.setImageResource(bindItem.isChecked() ? R.drawable.wt : R.drawable.wu);
        holder.nickNameText.setText(bindItem.getNickName());
        ImageLoader.load(holder.headImage.getContext(), holder.headImage, bindItem.getHeadImg(), R.drawable.ml);
        holder.sexAgeView.setSexAgeByCode(bindItem.getAge(), bindItem.getSex());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // Single selection: uncheck the previously clicked item
                    if (lastClickedPosition != -1 && lastClickedPosition != position && lastClickedPosition < items.size()) {
                        items.get(lastClickedPosition).setChecked(false);
                        notifyItemChanged(pendingPosition != -1 ? pendingPosition : lastClickedPosition);
                    }
                    bindItem.setChecked(!bindItem.isChecked());
                    notifyItemChanged(holder.getAdapterPosition());
                    itemClickListener.onItemClick(bindItem);
                }else if (checkedListener != null) {
                    bindItem.setChecked(!bindItem.isChecked());
                    notifyItemChanged(holder.getAdapterPosition());
                    checkedListener.onChecked(bindItem.isChecked());
                }
                // Recorded even when no listener is set, in which case the click changes nothing
                // else.
                lastClickedPosition = position;
                pendingPosition = holder.getAdapterPosition();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCheckedListener(CheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface CheckedListener {
        void onChecked(boolean isChecked);
    }

    public interface ItemClickListener{
        void onItemClick(GroupMemberItem item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView checkIcon;
        private final ImageView headImage;
        private final TextView nickNameText;
        private final WoWoLiveSexAgeView sexAgeView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.p4);
            headImage = itemView.findViewById(R.id.oj);
            nickNameText = itemView.findViewById(R.id.ajf);
            sexAgeView = itemView.findViewById(R.id.a99);
        }
    }
}
