/*
 * The adapter draws straight from the list given to its constructor, so a caller changes that list
 * and then notifies the adapter. Each row's unban button reports that row's user to the listener
 * when it is tapped.
 */
package com.sollavo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.bean.ForbiddenUserInfo;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * The room's ban list: each banned user's avatar and name, and a button that lifts the ban
 * through the listener.
 */
public class ForbiddenListAdapter extends RecyclerView.Adapter<ForbiddenListAdapter.Holder> {

    public interface OnUnbanListener {
        void onUnbanClick(ForbiddenUserInfo userInfo);
    }

    private final Context context;
    /**
     * Held by reference, not copied: the adapter shows whatever this list holds at bind time.
     */
    private final List<ForbiddenUserInfo> users;
    private OnUnbanListener onUnbanListener;
    private String tag;

    public ForbiddenListAdapter(Context context, List<ForbiddenUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnUnbanListener(OnUnbanListener listener) {
        this.onUnbanListener = listener;
    }

    /** The owner of the list (its pager's tag). */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies its layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_forbidden_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ForbiddenUserInfo user = users.get(position);
        holder.name.setText(user.getNickName());
        ImageLoader.loadCircleImage(context, holder.avatar, user.getHeadImg(), R.drawable.ic_gift_black_pack_null);
        // Each bind makes a new listener that captures this position's user, so a recycled row
        // always reports the user it now shows.
        holder.unban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so one set after the rows were bound still
                // works, and taps do nothing while none is set.
                if (onUnbanListener != null) {
                    onUnbanListener.onUnbanClick(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView unban;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.forbidden_avatar);
            name = itemView.findViewById(R.id.forbidden_name);
            unban = itemView.findViewById(R.id.forbidden_unban);
        }
    }
}
