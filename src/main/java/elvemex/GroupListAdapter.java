/*
 * Shows groups in a RecyclerView, one inflated row per GroupInfo with a rounded cover image, a
 * name and a member count. The adapter keeps the list it was given without copying it, so
 * getItemCount and binding read whatever that list holds at the time. A tap on a cover is reported
 * by adapter position to an optional listener. The listener can be set through setListener or
 * through the public field.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupInfo> groups;
    public OnGroupClickListener listener;

    public GroupListAdapter(Context context, List<GroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setListener(OnGroupClickListener listener){
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    /**
     * Inflates the row layout with no parent view and wraps it in a holder that looks up its three
     * child views once.
     */
    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.hq, null);
        GroupViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindViewHolder((GroupViewHolder) holder, position);
    }

    /**
     * Loads the cover with a 12 dp corner radius converted to pixels, plus a drawable resource
     * argument. A fixed suffix is appended to the member count, so 5 members shows as "5人".
     */
    public void bindViewHolder(GroupViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GroupInfo group = groups.get(position);
        ImageLoader.loadImageRoundedWithBorder(context, holder.coverView,
                group.getGroupCover(), DisplayUtils.dpToPx(context, 12),
                R.drawable.mn, false);
        holder.nameView.setText(group.getGroupName());
        holder.countView.setText(group.getMemberCount() + "人");
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // taps; with none set, taps do nothing.
                if (listener != null) {
                    listener.onGroupClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
        public GroupViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.oj);
            nameView = (TextView) itemView.findViewById(R.id.ajo);
            countView = itemView.findViewById(R.id.aj4);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(int position);
    }

}
