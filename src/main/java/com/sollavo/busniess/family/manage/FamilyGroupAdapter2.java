/*
 * A RecyclerView adapter over a GroupInfo list owned by the caller: each row inflates
 * item_family_square_group, loads the cover through ImageLoader and shows the name and "ID:" plus
 * the group id. A tap launches FamilyGroupActivity for that group. The list is held, not copied,
 * so after changing it the caller must call the adapter's notify methods.
 */
package com.sollavo.busniess.family.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

import elvemex.FamilyGroupActivity;
import elvemex.GroupInfo;

/**
 * The family square's rows: each family's cover, name and id; a tap opens the family's page.
 */
public class FamilyGroupAdapter2 extends RecyclerView.Adapter<FamilyGroupAdapter2.Holder> {
    private final List<GroupInfo> groups;

    public FamilyGroupAdapter2(List<GroupInfo> groups) {
        this.groups = groups;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_square_group, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final GroupInfo group = groups.get(position);
        ImageLoader.loadImage(holder.itemView.getContext(), holder.cover, group.getGroupCover());
        holder.name.setText(group.getGroupName());
        // A group id of "1024" is shown as "ID:1024".
        holder.id.setText("ID:" + group.getGroupId());
        // The listener is replaced on every bind and captures this position's group, so a recycled
        // row opens the group it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyGroupActivity.launch(v.getContext(), group.getGroupId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Looks up the three row views once per holder so binds do not repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView id;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.family_square_cover);
            name = itemView.findViewById(R.id.family_square_name);
            id = itemView.findViewById(R.id.family_square_id);
        }
    }
}
