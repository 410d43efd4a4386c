/*
 * Renders a title bar for a mini-game web page with the room number, a title and two horizontal
 * lists of the room's mic seats; the toggle bar shows one list at a time. Both adapters read the
 * same mikeUsers list, which loadMikes refills from LiveRoomManager before notifying both
 * adapters. mikeList, shown when expanded, uses AvatarAdapter, whose items show only an avatar.
 * avatarList, shown when collapsed, uses MikeAdapter, whose items add a name, a host badge and a
 * speaking icon. setMikeSpeaking updates MikeAdapter holders directly rather than rebinding them.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elvemex.AccountManager;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.EventBus;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.MiniGameManager;
import elvemex.SeatInfo;
import elvemex.SpaceItemDecoration;
import elvemex.UserInfo;

public class ZegoGameWebTitleBar extends RelativeLayout {

    private TextView titleView;
    private TextView roomIdView;
    public ImageView roomIcon;
    private RecyclerView avatarList;
    private LinearLayout toggleBar;
    private ImageView toggleIcon;
    /**
     * Both adapters share this list rather than copying it, so every change to it must be followed
     * by notifying both.
     */
    private final List<SeatInfo> mikeUsers = new ArrayList<>();
    private AvatarAdapter avatarAdapter;
    private MikeAdapter mikeAdapter;
    /**
     * Tracks which list the toggle last made visible; it is false until the first tap.
     */
    private boolean mikeExpanded = false;

    public ZegoGameWebTitleBar(Context context) {
        super(context);
        initView();
    }

    public ZegoGameWebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZegoGameWebTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pg, this);
        titleView = findViewById(R.id.alt);
        roomIdView = findViewById(R.id.als);
        roomIcon = findViewById(R.id.tt);
        avatarList = findViewById(R.id.a2m);
        RecyclerView mikeList = findViewById(R.id.a2n);
        toggleBar = findViewById(R.id.x7);
        toggleIcon = findViewById(R.id.of);

        // The 11dp radius goes on the first and last pairs of the radii array, and the middle
        // pairs are zero.
        int radius = DensityUtils.dp2px(11);
        toggleBar.setBackground(DrawableUtils.createCornerRadiiDrawable(
                Color.parseColor("#66000000"),
                new float[]{radius, radius, 0, 0, 0, 0, radius, radius},
                0xFF
        ));

        mikeList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mikeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(4), 0));
        // Change animations are turned off so that notifyDataSetChanged refreshes items without
        // the default cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mikeList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        avatarAdapter = new AvatarAdapter(mikeUsers);
        mikeList.setAdapter(avatarAdapter);

        // 切换展开的麦位列表与收起的头像列表
        toggleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps which list is visible and which arrow drawable is shown; both
                // branches keep mikeExpanded in step with the visible list.
                if (mikeExpanded) {
                    mikeList.setVisibility(View.GONE);
                    avatarList.setVisibility(View.VISIBLE);
                    toggleIcon.setImageResource(R.drawable.se);
                    mikeExpanded = false;
                } else {
                    mikeList.setVisibility(View.VISIBLE);
                    avatarList.setVisibility(View.GONE);
                    toggleIcon.setImageResource(R.drawable.sd);
                    mikeExpanded = true;
                }
            }
        });

        avatarList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        avatarList.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(16)));
        SimpleItemAnimator avatarAnimator = (SimpleItemAnimator) avatarList.getItemAnimator();
        if (avatarAnimator != null) {
            avatarAnimator.setSupportsChangeAnimations(false);
        }
        mikeAdapter = new MikeAdapter(mikeUsers);
        avatarList.setAdapter(mikeAdapter);
    }

    public void setData(LiveRoomInfo room) {
        roomIdView.setText("房号 " + room.getId());
        // The plain room name is used for special live types or when the account sex is "0"; every
        // other case uses getBoyRoomName.
        if (LiveRoomManager.getInstance().isSpecialLiveType(room.getId()) || "0".equals(AccountManager.getInstance(getContext()).getSex())) {
            titleView.setText(room.getName());
        } else {
            titleView.setText(room.getBoyRoomName());
        }
        loadMikes(room.getId());
    }

    /**
     * Seats are copied into the shared list in the order LiveRoomManager returns them. A missing
     * or empty list leaves both adapters showing nothing.
     */
    public void loadMikes(String roomId) {
        mikeUsers.clear();
        CopyOnWriteArrayList<SeatInfo> mikes = LiveRoomManager.getInstance().getMikeList(roomId);
        if (mikes != null && mikes.size() > 0) {
            mikeUsers.addAll(mikes);
        }
        mikeAdapter.notifyDataSetChanged();
        avatarAdapter.notifyDataSetChanged();
    }

    /**
     * Assumes seat numbers start at 1 and follow list order, so seat 3 maps to the holder stored
     * for position 2. If that position has not been bound yet, the lookup returns null and nothing
     * changes. The icon shows only for users that MiniGameManager reports as ready, and the
     * speaking flag chooses between two drawables.
     */
    public void setMikeSpeaking(String roomId, String accid, boolean speaking) {
        SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(roomId, accid);
        if (seatInfo != null) {
            MikeAdapter.MikeHolder holder = mikeAdapter.getHolders().get(seatInfo.getMikeNo() - 1);
            if (holder != null) {
                if (MiniGameManager.getInstance().isReady(accid)) {
                    holder.speakingIcon.setVisibility(View.VISIBLE);
                    holder.speakingIcon.setImageResource(speaking ? R.drawable.sc : R.drawable.sf);
                } else {
                    holder.speakingIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds one avatar per seat from the shared list, with no name, badge or speaking icon.
     */
    private static class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {
        private final List<SeatInfo> users;

        public AvatarAdapter(List<SeatInfo> users) {
            this.users = users;
        }

        @NonNull
        @Override
        public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ia, parent, false);
            return new AvatarHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
            // Empty seats show the s8 drawable. A tap posts event 27 with the user's accid, and
            // only for an occupied seat.
            SeatInfo seatInfo = users.get(position);
            UserInfo user =seatInfo.getUser();
            if (user != null) {
                ImageLoader.displayImage(holder.avatarImage.getContext(), holder.avatarImage, user.getHeadImg());
            } else {
                holder.avatarImage.setImageResource(R.drawable.s8);
            }
            holder.avatarImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        EventBus.getInstance().post(27, user.getAccid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        private static class AvatarHolder extends RecyclerView.ViewHolder {
            private final ImageView avatarImage;

            public AvatarHolder(@NonNull View itemView) {
                super(itemView);
                avatarImage = itemView.findViewById(R.id.oj);
            }
        }
    }

    private static class MikeAdapter extends RecyclerView.Adapter<MikeAdapter.MikeHolder> {
        private final List<SeatInfo> users;
        /**
         * Maps each adapter position to the holder last bound there. onBindViewHolder fills it,
         * setMikeSpeaking reads it, and the map is never cleared.
         */
        private final HashMap<Integer, MikeHolder> holders = new HashMap<>();

        public MikeAdapter(List<SeatInfo> users) {
            this.users = users;
        }

        public HashMap<Integer, MikeHolder> getHolders() {
            return holders;
        }

        @NonNull
        @Override
        public MikeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_, parent, false);
            return new MikeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MikeHolder holder, int position) {
            // Recorded on every bind so that setMikeSpeaking can reach the current holder for a
            // position.
            holders.put(position, holder);
            SeatInfo seatInfo = users.get(position);
            UserInfo user = seatInfo.getUser();
            if (user != null) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(user.getNickName());
                // The host badge shows only for seat number 1. Occupied seats leave speakingIcon
                // as setMikeSpeaking last set it.
                holder.hostBadge.setVisibility(seatInfo.getMikeNo() == 1 ? View.VISIBLE : View.GONE);
                ImageLoader.displayImage(holder.avatarImage.getContext(), holder.avatarImage, user.getHeadImg());
            } else {
                // INVISIBLE keeps the name's space, so empty and occupied items keep the same
                // width; empty seats also hide the badge and the speaking icon.
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.hostBadge.setVisibility(View.GONE);
                holder.speakingIcon.setVisibility(View.GONE);
                holder.avatarImage.setImageResource(R.drawable.s8);
            }
            // The listener captures this bind's user, so rebinding replaces it and an empty seat
            // ignores taps.
            holder.avatarImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        EventBus.getInstance().post(27, user.getAccid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Its views are reached from outside the adapter, by setMikeSpeaking through the holders
         * map.
         */
        private static class MikeHolder extends RecyclerView.ViewHolder {
            private final ImageView avatarImage;
            private final ImageView hostBadge;
            private final TextView nameView;
            private final ImageView speakingIcon;

            public MikeHolder(@NonNull View itemView) {
                super(itemView);
                avatarImage = itemView.findViewById(R.id.oj);
                nameView = itemView.findViewById(R.id.ajr);
                hostBadge = itemView.findViewById(R.id.od);
                speakingIcon = itemView.findViewById(R.id.qq);
            }
        }
    }
}
