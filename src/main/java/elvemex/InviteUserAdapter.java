/*
 * Binds a list of SearchUser results into rows that show a nickname, avatar, ID line, age and sex
 * view, and in-room markers. A row's tag decides its layout. A "相关房间" row shows the room id and
 * hides age and sex; any other row shows the invite code. It also decides where clicks lead: the
 * row click opens either the room or the user detail screen. The avatar click has its own rule,
 * keyed on the "相关用户" tag and an empty room id.
 */
package elvemex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.mine.view.widget.WoWoLiveSexAgeView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class InviteUserAdapter extends RecyclerView.Adapter<InviteUserAdapter.ViewHolder> {

    private List<SearchUser> items;

    public InviteUserAdapter(List<SearchUser> items) {
        this.items = items;
    }

    /**
     * Only swaps the list reference. The caller must notify the adapter of the change before rows
     * redraw. The list must be non-null, because getItemCount reads its size directly.
     */
    public void setItems(List<SearchUser> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jj, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SearchUser user = items.get(position);
        holder.nicknameText.setText(user.getNickName());
        // Both branches set the text and the visibility. Holders are recycled, so a value left
        // unset would keep whatever the previous row showed.
        if ("相关房间".equals(user.getSuspensionTag())) {
            holder.idText.setText("房间ID:" + user.getRoomId());
            holder.ageSexView.setVisibility(View.GONE);
        } else {
            holder.idText.setText("ID:" + user.getInviteCode());
            holder.ageSexView.setVisibility(View.VISIBLE);
        }

        // 加载头像
        ImageLoader.loadImageWithError(holder.avatarView.getContext(),
                holder.avatarView, user.getAvatar(), R.drawable.ml);

        // 加载性别
        holder.ageSexView.setSexAgeByCode(user.getAge(), user.getGender());

        // 加载房间状态
        if ("2".equals(user.getInRoomStatus())) {
            // An in-room status of "2" shows both the status icon and the badge. Any other value,
            // including null, hides them.
            holder.statusIconView.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceIntoView(holder.statusIconView, R.drawable.a1y);
        } else {
            holder.statusIconView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            // Clearing the image drops the drawable a recycled holder may still show from an
            // in-room row.
            holder.statusIconView.setImageDrawable(null);
        }

        // A new listener is set on each bind and replaces the old one. A recycled row therefore
        // always acts on the user captured for its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("相关房间".equals(user.getSuspensionTag())) {
                    AudioRoomActivity.openRoom(v.getContext(), user.getRoomId(), 30);
                } else {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the user's accId under "tagaccid", with
                    // "from_search" set to true.
                    bundle.putString("tagaccid", user.getAccId());
                    bundle.putBoolean("from_search", true);
                    ActivityLauncher.start(holder.itemView.getContext(), WoWoActUserDetail.class, bundle);
                }

            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "相关用户" row with no room id opens the profile. Every other case opens the room,
                // including a "相关用户" row that has a room id and any row tagged otherwise.
                if ("相关用户".equals(user.getSuspensionTag()) && TextUtils.isEmpty(user.getRoomId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tagaccid", user.getAccId());
                    bundle.putBoolean("from_search", true);
                    ActivityLauncher.start(holder.itemView.getContext(), WoWoActUserDetail.class, bundle);
                } else {
                    AudioRoomActivity.openRoom(v.getContext(), user.getRoomId(), 30);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once, when the view is created. Later binds reuse them
     * instead of searching again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarView;
        private final ImageView statusIconView;
        private final ImageView badgeView;
        private final TextView idText;
        private final TextView nicknameText;
        private final WoWoLiveSexAgeView ageSexView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.oj);
            statusIconView = (ImageView) itemView.findViewById(R.id.tq);
            badgeView = (ImageView) itemView.findViewById(R.id.tr);
            idText = (TextView) itemView.findViewById(R.id.ai1);
            nicknameText = (TextView) itemView.findViewById(R.id.ajf);
            ageSexView = (WoWoLiveSexAgeView) itemView.findViewById(R.id.a99);
        }
    }
}
