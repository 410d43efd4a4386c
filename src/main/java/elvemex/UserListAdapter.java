/*
 * Binds UserProfile2 users to rows showing the avatar, nickname, an optional CP level badge, age
 * and gender, and an in-room indicator. The adapter keeps the caller's list by reference, so the
 * owner changes it and then notifies the adapter. Tapping a row joins the user's current audio
 * room if they are in one; otherwise it opens their detail page.
 */
package elvemex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.sollavo.busniess.mine.view.widget.WoWoLiveSexAgeView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    /**
     * Not copied. The owner and this adapter see the same items, and getItemCount always reads the
     * current size.
     */
    private final List<UserProfile2> items;

    public UserListAdapter(List<UserProfile2> items) {
        this.items = items;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public UserViewHolder createUserHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iy, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindUser(holder, position);
    }

    public void bindUser(UserViewHolder holder, int position) {
        final UserProfile2 user = items.get(position);
        holder.avatarFrame.setAvatarWithStyle(user.getAvatar(), "", 73);
        holder.nicknameText.setText(user.getNickName());
        // A level of 0 or below hides the badge, while a positive level takes both the background
        // and the text from CpTypes. Both branches set visibility, so a recycled holder never
        // keeps a previous user's badge.
        if (user.getCpLevel() > 0) {
            holder.cpLevelText.setVisibility(View.VISIBLE);
            holder.cpLevelText.setBackgroundResource(CpTypes.getRoleIconRes(user.getCpLevel()));
            holder.cpLevelText.setText(CpTypes.getDescription(user.getCpLevel()));
        } else {
            holder.cpLevelText.setVisibility(View.GONE);
        }
        holder.ageGenderView.setSexAgeByCode(user.getAge(), user.getGender());
        // The live icon and the badge are shown or hidden together on every bind, for the same
        // recycling reason.
        if (user.isInRoom()) {
            holder.liveIcon.setVisibility(View.VISIBLE);
            holder.inRoomBadge.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceIntoView(holder.liveIcon, R.drawable.a1y);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
            holder.inRoomBadge.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind and captures this user, so a recycled row's tap
        // always targets the user it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.isInRoom()) {
                    // The room is joined by the user's room id, with their nickname and invite
                    // code passed along as the target.
                    RoomEnterParams params = new RoomEnterParams();
                    params.setId(user.getRoomId());
                    params.setTargetNickName(user.getNickName());
                    params.setTargetInviteCode(user.getInviteCode());
                    params.setEnterSource(13);
                    WoWoActChatRoomAudio.joinRoomByInfo(view.getContext(), params);
                } else {
                    Bundle args = new Bundle();
                    // The detail screen receives the account id under the key "tagaccid".
                    args.putString("tagaccid", user.getAccId());
                    ActivityLauncher.start(view.getContext(), WoWoActUserDetail.class, args);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per holder, so binding reuses them instead of searching
     * the layout each time.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public WoWoHeadFrameView avatarFrame;
        public TextView nicknameText;
        public TextView cpLevelText;
        public WoWoLiveSexAgeView ageGenderView;
        public ImageView liveIcon;
        public ImageView inRoomBadge;

        public UserViewHolder(View view) {
            super(view);
            avatarFrame = view.findViewById(R.id.jy);
            nicknameText = view.findViewById(R.id.ajr);
            cpLevelText = view.findViewById(R.id.aer);
            ageGenderView = view.findViewById(R.id.a99);
            liveIcon = view.findViewById(R.id.mo);
            inRoomBadge = view.findViewById(R.id.mp);
        }
    }
}
