/*
 * Shows a room's online audience in a RecyclerView, one row per LiveAudience entry, with an avatar
 * and frame, a nickname, a gender-dependent background behind the age and an optional mic-slot
 * badge. The RecyclerView overrides hand off to typed helper methods that inflate and bind each
 * row. Tapping a row first invokes the close callback. Then, if the user's accid is not empty, a
 * ValueHolder carrying that accid is posted on the EventBus. The constructor's list is kept by
 * reference and read on every bind and count.
 */
package com.sollavo.busniess.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.xyz.wowokaihei.R;

import java.util.List;

import elvemex.AudienceListDialog;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.EventBus;
import elvemex.LiveAudience;
import elvemex.LiveRoomManager;
import elvemex.StringHelper;
import elvemex.ValueHolder;

public class OnlineUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private String roomId;
    private List<LiveAudience> users;
    /**
     * Optional: onUserClick checks it for null before closing.
     */
    private AudienceListDialog.CloseCallback listener;
    private GradientDrawable micBackground;

    public OnlineUserAdapter(Context context, String roomId, List<LiveAudience> users, AudienceListDialog.CloseCallback listener) {
        this.context = context;
        this.roomId = roomId;
        this.users = users;
        this.listener = listener;
        // Built once per adapter and set as the background of every badge that shows a plain
        // number, instead of one drawable per row.
        micBackground = DrawableUtils.createRoundRect(Color.parseColor("#33A4C7FF"), DensityUtils.dp2px(5));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return onCreateUserViewHolder(viewGroup, viewType);
    }


    public OnlineUserViewHolder onCreateUserViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_online_user_layout, parent, false);
        return new OnlineUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OnlineUserViewHolder,
        // whatever the view type.
        onBindUserViewHolder((OnlineUserViewHolder)holder,position);
    }

    public void onBindUserViewHolder(OnlineUserViewHolder holder, int position) {
        LiveAudience user = users.get(position);
        holder.headFrame.setAvatarWithFrame(user.getHeadImg(), user.getPropHeadFrame(), 50);
        holder.nickName.setText(user.getNickName());
        // Only the exact string "1" selects the male background; any other value, including null,
        // gets the female one.
        if (TextUtils.equals("1", user.getSex())) {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.live_online_male);
        } else {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.live_online_female);
        }
        holder.ageText.setText(user.getAge());
        int mikeNo = user.getMikeNo();
        // Every branch sets both visibility and background, so a recycled row never keeps the
        // badge of the user it showed before. For example, mikeNo 1 outside a special room shows
        // the host background with blank text, mikeNo 3 shows "3" on micBackground, and 0 or below
        // hides the badge.
        if (mikeNo > 0) {
            holder.mikeNoText.setVisibility(View.VISIBLE);
            if (mikeNo == 1 && !LiveRoomManager.getInstance().isCurrentRoomSpecial()) {
                holder.mikeNoText.setBackgroundResource(R.drawable.mike_host_bg);
                holder.mikeNoText.setText(" ");
            } else {
                holder.mikeNoText.setBackground(micBackground);
                holder.mikeNoText.setText(mikeNo + "");
            }
        } else {
            holder.mikeNoText.setVisibility(View.GONE);
            holder.mikeNoText.setBackground(null);
        }
        // The listener captures the user bound at this position, so a click reports that user's
        // accid, and each rebind replaces the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserClick(roomId, user.getAccid());
            }
        });
    }

    private void onUserClick(String roomId, String accid) {
        // The close callback runs even when the accid is empty and nothing is posted.
        if (listener != null) {
            listener.onClose();
        }
        if (StringHelper.isEmptyOrNull(accid)) {
            return;
        }
        ValueHolder appEvent = new ValueHolder();
        appEvent.setStatus(27);
        appEvent.setPayload(accid);
        EventBus.getDefault().post(appEvent);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class OnlineUserViewHolder extends RecyclerView.ViewHolder {
        WoWoHeadFrameView headFrame;
        TextView nickName;
        LinearLayout sexAgeLayout;
        ImageView sexIcon;
        TextView ageText;
        TextView mikeNoText;

        public OnlineUserViewHolder(View itemView) {
            super(itemView);
            headFrame = itemView.findViewById(R.id.head_frame_view);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
            sexIcon = itemView.findViewById(R.id.iv_sex);
            ageText = itemView.findViewById(R.id.tv_age);
            mikeNoText = itemView.findViewById(R.id.tv_mike_no);
        }
    }
}
