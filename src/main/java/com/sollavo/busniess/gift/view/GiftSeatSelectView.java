/*
 * Lets the sender pick gift recipients among a live room's seated users, shown as a horizontal
 * avatar list with seat numbers plus a select-all toggle. The seats come from LiveRoomManager, and
 * one ArrayList instance is shared with SeatAdapter, so refreshes refill it in place before
 * notifying. A seat tap flips that seat's checked flag. reloadSeats then refetches, carries checks
 * over by seat id, sorts by mike number and resyncs the select-all icon. When the Selectable from
 * setOnSelectedCpGiftTabListener reports selected, only the seat of the account's CP partner may
 * be checked.
 */
package com.sollavo.busniess.gift.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elvemex.AccountManager;
import elvemex.DimensionUtils;
import elvemex.DrawableUtils;
import elvemex.LiveRoomManager;
import elvemex.Selectable;
import elvemex.SeatInfo;
import elvemex.ToastUtils;
import elvemex.UserInfo;

public class GiftSeatSelectView extends RelativeLayout {

    /**
     * True only while every seat is checked. It decides which icon the select-all button shows and
     * what its next tap does.
     */
    private boolean allSelected = false;
    private String roomId;
    private SeatAdapter seatAdapter;
    private Selectable cpTabListener;
    /**
     * Same list object the adapter reads. Replace its contents, never the reference, or the
     * adapter keeps showing the old list.
     */
    private List<SeatInfo> seats;
    private ImageView allSelectIcon;

    public GiftSeatSelectView(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.ob, this);
        HorizontalFadingRecyclerView listRecyclerView = findViewById(R.id.a2p);
        allSelectIcon = findViewById(R.id.oc);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        listRecyclerView.setLayoutManager(linearLayoutManager);

        // The sex argument is empty for special live types and "0" otherwise. The result is copied
        // into a new ArrayList so it can later be cleared and refilled.
        this.seats = new ArrayList<>(LiveRoomManager.getInstance().getMikeUsersBySex(roomId, LiveRoomManager.getInstance().isSpecialLiveType(roomId) ? "" : "0"));
        // Default selection is every non-host seat whose user has sex "0". If there is none, the
        // first host seat is checked instead, so for seats [host, user with sex "1"] only the host
        // starts checked.
        int count = 0;
        for (int i = 0; i < seats.size(); i++) {
            SeatInfo seatInfo = seats.get(i);
            UserInfo userInfo = seatInfo.getUser();
            if (!seatInfo.isCompere() && TextUtils.equals("0", userInfo.getSex())) {
                seatInfo.setChecked(true);
                count++;
            }
        }
        if (count == 0) {
            int size = seats.size();
            for (int j = 0; j < size; j++) {
                SeatInfo seatInfo = seats.get(j);
                if (seatInfo.isCompere()) {
                    seatInfo.setChecked(true);
                    break;
                }
            }
        }
        seatAdapter = new SeatAdapter(this.seats);
        listRecyclerView.setAdapter(seatAdapter);
        seatAdapter.setOnSeatClickListener(new OnSeatClickListener() {
            @Override
            public void onSeatClick(View view, int position, SeatInfo seatInfo) {
                // In CP mode only the partner's seat may be toggled; other taps show a toast and
                // change nothing.
                if (isCpTabSelected()) {
                    if (!isSelf(seatInfo.getUser().getAccid())) {
                        ToastUtils.show("CP盲盒只能送给你的唯一CP哦~");
                        return;
                    }
                }
                // The toggle is made on the shared list's object. reloadSeats then copies it onto
                // the freshly fetched seat with the same id.
                seatInfo.setChecked(!seatInfo.isChecked());
                reloadSeats();
            }
        });

        allSelectIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onClick(View v) {
                // An empty list ignores the tap, leaving the flag and the icon untouched.
                int size = seats.size();
                if (size > 0) {
                    if (allSelected) {
                        for (int i = 0; i < size; i++) {
                            seats.get(i).setChecked(false);
                        }
                        allSelected = false;
                        allSelectIcon.setImageResource(R.drawable.pu);
                    } else {
                        // Select-all in CP mode is refused when any seat belongs to someone other
                        // than the CP partner. It only succeeds when every seated user is the
                        // partner.
                        if (isCpTabSelected()) {
                            boolean isContain = false;
                            for (int i = 0; i < size; i++) {
                                SeatInfo seatInfo = seats.get(i);
                                if (!isSelf(seatInfo.getUser().getAccid())) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (isContain) {
                                ToastUtils.show("CP盲盒只能送给你的唯一CP哦~");
                                return;
                            }
                        }
                        for (int i = 0; i < size; i++) {
                            seats.get(i).setChecked(true);
                        }
                        allSelected = true;
                        allSelectIcon.setImageResource(R.drawable.pt);
                    }

                    // Unlike a single-seat tap, this does not refetch; it only redraws the current
                    // list.
                    seatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the users of checked seats in current list order, skipping seats with no user. It
     * returns null only when the adapter or its list is missing.
     */
    public List<UserInfo> getSelectedSeatUsers() {
        if (seatAdapter != null && seatAdapter.getSeats() != null) {
            List<UserInfo> users = new ArrayList<>();
            List<SeatInfo> seats = seatAdapter.getSeats();
            for (int i = 0; i < seats.size(); i++) {
                SeatInfo seatInfo = seats.get(i);
                UserInfo userInfo = seatInfo.getUser();
                if (userInfo == null) {
                    continue;
                }
                if (seatInfo.isChecked()) {
                    users.add(userInfo);
                }
            }
            return users;
        }
        return null;
    }

    /**
     * In CP mode every seat's check is recomputed from the partner id, so earlier checks are
     * dropped. Otherwise each fetched seat takes the check of the old seat with the same id, and a
     * seat with no old match keeps the flag the fetch gave it. When the old list is empty, the
     * fetched flags are used as they are and only counted.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void reloadSeats() {
        List<SeatInfo> newSeats = LiveRoomManager.getInstance().getMikeUsersBySex(roomId, LiveRoomManager.getInstance().isSpecialLiveType(roomId) ? "" : "0");
        int selectCount = 0;
        if (isCpTabSelected()) {
            for (int i = 0; i < newSeats.size(); i++) {
                SeatInfo seatInfo = newSeats.get(i);
                seatInfo.setChecked(isSelf(seatInfo.getUser().getAccid()));
                if (seatInfo.isChecked()) selectCount++;
            }
        } else {
            if (seats.size() > 0) {
                for (int i = 0; i < newSeats.size(); i++) {
                    SeatInfo newSeatInfo = newSeats.get(i);
                    for (int j = 0; j < seats.size(); j++) {
                        SeatInfo oldSeatInfo = seats.get(j);
                        if (TextUtils.equals(newSeatInfo.getId(), oldSeatInfo.getId())) {
                            newSeatInfo.setChecked(oldSeatInfo.isChecked());
                            if (newSeatInfo.isChecked()) selectCount++;
                        }
                    }
                }
            } else {
                for (int i = 0; i < newSeats.size(); i++) {
                    SeatInfo newSeatInfo = newSeats.get(i);
                    if (newSeatInfo.isChecked()) selectCount++;
                }
            }
        }
        // Cleared only after the carry-over loops have read the old checks. It is then refilled in
        // mike-number order, so the adapter's shared reference sees the new seats.
        seats.clear();
        Collections.sort(newSeats, new Comparator<SeatInfo>() {
            @Override
            public int compare(SeatInfo o1, SeatInfo o2) {
                return compareSeats(o1, o2);
            }

            public int compareSeats(SeatInfo seat1, SeatInfo seat2) {
                return Integer.compare(seat1.getMikeNo(), seat2.getMikeNo());
            }
        });
        seats.addAll(newSeats);
        seatAdapter.notifyDataSetChanged();

        // All-selected needs at least one checked seat and every seat checked. 3 of 3 shows pt,
        // while 2 of 3 or 0 of 0 shows pu.
        if (selectCount > 0 && selectCount == seats.size()) {
            allSelectIcon.setImageResource(R.drawable.pt);
            allSelected = true;
        } else {
            allSelectIcon.setImageResource(R.drawable.pu);
            allSelected = false;
        }
    }

    private boolean isCpTabSelected() {
        if (cpTabListener == null) {
            return false;
        }
        return cpTabListener.isSelected();
    }

    /**
     * True when accId equals the id from getCpOtherAccId; TextUtils.equals also counts two nulls
     * as equal.
     */
    private boolean isSelf(String accId) {
        AccountManager accountManager = AccountManager.getInstance(getContext());
        String cpAccId = accountManager.getCpOtherAccId();
        return TextUtils.equals(cpAccId, accId);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setOnSelectedCpGiftTabListener(Selectable cpTabListener) {
        this.cpTabListener = cpTabListener;
    }

    // Adapter
    public static class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatViewHolder> {

        /**
         * Not copied: this is the owning view's list, which that view mutates and this adapter
         * re-reads on each notify.
         */
        private final List<SeatInfo> seats;
        private OnSeatClickListener seatClickListener;
        private final GradientDrawable uncheckedBackground;
        private final GradientDrawable checkedBackground;

        public SeatAdapter(List<SeatInfo> seats) {
            this.seats = seats;
            // The 360dp radius rounds the seat-number badge fully. The #B774FF fill marks checked
            // seats and the #FFFFFF fill unchecked ones.
            uncheckedBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFFF"), DimensionUtils.dpToPx(360));
            checkedBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#B774FF"), DimensionUtils.dpToPx(360));
        }

        public void setOnSeatClickListener(OnSeatClickListener listener) {
            this.seatClickListener = listener;
        }

        public List<SeatInfo> getSeats() {
            return seats;
        }

        @NonNull
        @Override
        public SeatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.id, parent, false);
            return new SeatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SeatViewHolder holder, int position) {
            final SeatInfo seat = seats.get(position);
            // In type-4 rooms the label is smaller and shows 主 for the host and the mike number
            // minus one for others, so mike 3 reads "2". Other rooms show the raw mike number.
            if (LiveRoomManager.getInstance().isCurrentRoomType4()){
                holder.seatNumber.setTextSize(7);
                holder.seatNumber.setBackground(seat.isChecked() ? checkedBackground:uncheckedBackground);
                holder.seatNumber.setText(seat.isCompere() ? "主" : String.valueOf(seat.getMikeNo()-1));

            } else {
                holder.seatNumber.setTextSize(8);
                holder.seatNumber.setBackground(seat.isChecked() ? checkedBackground:uncheckedBackground);
                holder.seatNumber.setText(String.valueOf(seat.getMikeNo()));
            }
            holder.seatNumber.setTextColor(Color.parseColor(seat.isChecked() ? "#FFFFFF" : "#69686E"));
            // Unchecked seats get the trans_1px drawable from the lyric view library instead of
            // the check image.
            holder.checkIcon.setImageResource(seat.isChecked() ? R.drawable.we : im.zego.lyricview.R.drawable.trans_1px);
            animateScale(seat.isChecked(), holder.avatar);

            UserInfo user = seat.getUser();
            // A seat without a user passes an empty path, with ml as the fallback image.
            String headImg = "";
            if (user != null) headImg = user.getHeadImg();
            ImageLoader.load(holder.itemView.getContext(), holder.avatar, headImg, R.drawable.ml);
            // The click reports the position and SeatInfo captured at bind time. Every change
            // renotifies the whole list, so the next bind replaces the capture.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seatClickListener != null) {
                        seatClickListener.onSeatClick(v, position, seat);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        /**
         * Checked avatars shrink from 1 to 0.95 and unchecked ones grow from 0.95 to 1, over 100ms
         * on both axes. If the view already sits at the target scale the call returns, so
         * rebinding an unchanged seat does not replay the animation.
         */
        private void animateScale(boolean zoomIn, View view) {
            float startScale = 0.95f;
            float endScale = 1;

            if (zoomIn) {
                startScale = 1;
                endScale = 0.95f;
            }
            if (view.getScaleX() == endScale && view.getScaleY() == endScale) {
                return;
            }

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", startScale, endScale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", startScale, endScale);
            scaleXAnimator.setDuration(100);
            scaleXAnimator.start();
            scaleYAnimator.setDuration(100);
            scaleYAnimator.start();
        }

        public static class SeatViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView seatNumber;
            ImageView checkIcon;

            public SeatViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.nr);
                seatNumber = itemView.findViewById(R.id.ad0);
                checkIcon = itemView.findViewById(R.id.oq);
            }
        }
    }

    public interface OnSeatClickListener {
        void onSeatClick(View view, int position, SeatInfo seatInfo);
    }

}
