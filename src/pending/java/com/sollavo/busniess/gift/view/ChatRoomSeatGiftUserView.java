/*
 * Shows the seats of a chat room as a horizontal row of avatars and lets the user pick which
 * seated users receive a gift. Seats come from LiveRoomManager and are held in one list that the
 * view and its SeatAdapter share, so each change to the selection is followed by a
 * notifyDataSetChanged call. When a CpGiftTabListener reports the CP tab as selected, picking is
 * limited to seats whose account id equals the logged-in account. refreshSeats re-fetches the
 * seats, carries the checked flags over, sorts by mike number and resyncs the select-all icon, and
 * getSelectedSeatUsers reads the result.
 */
package com.sollavo.busniess.gift.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.toast.ToastUtils;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.gift.listener.CpGiftTabListener;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatRoomSeatGiftUserView extends RelativeLayout {

   private SeatAdapter adapter;
   private ImageView allSeatIcon;
   /**
    * The same list instance is handed to SeatAdapter, so clearing or refilling it here changes
    * what the adapter shows.
    */
   private List<Seat> seats;
   /**
    * Tracks whether the select-all icon shows its "all" image; it is set only by the select-all
    * click and refreshSeats, so it starts false even when defaults check every seat.
    */
   private boolean allChecked = false;
   private String roomId;
   /**
    * Null means the CP rules in isCpGiftTabActive never apply.
    */
   private CpGiftTabListener cpGiftTabListener;

   public ChatRoomSeatGiftUserView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView();
   }

   public ChatRoomSeatGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initView();
   }

   public ChatRoomSeatGiftUserView(Context context, String roomId) {
      super(context);
      // roomId must be set before initView, because initView fetches the seats for it; the two XML
      // constructors leave it null.
      this.roomId = roomId;
      initView();
   }

   private void initView() {
      inflate(getContext(), R.layout.view_chat_room_seat_gift_user, this);

      HorizontalFadingRecyclerView recyclerView = findViewById(R.id.recyclerView);

      allSeatIcon = findViewById(R.id.iv_all_seat);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      layoutManager.setOrientation(RecyclerView.HORIZONTAL);
      recyclerView.setLayoutManager(layoutManager);

      // The list is copied into a new ArrayList, so sorting and clearing in refreshSeats act on
      // this copy; the filter is "" when shouldShowAllSeats is true and "0" otherwise.
      seats = new ArrayList<>(LiveRoomManager.getInstance().getSeats(roomId, LiveRoomManager.getInstance().shouldShowAllSeats(roomId) ? "" : "0"));

      int checkedCount = 0;
      {
         // 默认选中性别为"0"的非主持座位
         for (int i = 0; i < seats.size(); i++) {
            Seat seat = seats.get(i);
            SeatUser user = seat.getUser();
            // checkedCount counts only these non-compere matches, so the fallback below runs
            // whenever none matched, even if a compere exists.
            if (!seat.isCompere() && TextUtils.equals("0", user.getSex())) {
               seat.setChecked(true);
               checkedCount++;
            }
         }

         // 没有选中任何座位时选中主持
         if (checkedCount == 0) {
            // Only the first compere seat found is checked, because the loop breaks on it.
            for (int i = 0; i < seats.size(); i++) {
               Seat seat = seats.get(i);
               if (seat.isCompere()) {
                  seat.setChecked(true);
                  break;
               }
            }
         }
      }

      adapter = new SeatAdapter(seats);
      recyclerView.setAdapter(adapter);

      adapter.setOnSeatClickListener(new OnSeatClickListener() {
         @Override
         public void onSeatClick(View view, int position, Seat seat) {
            boolean cpGiftTabActive = isCpGiftTabActive();
            // In the CP tab a tap on another account's seat shows a toast and leaves every flag
            // untouched.
            if (cpGiftTabActive && !isCurrentUser(seat.getUser().getAccid())) {
               ToastUtils.showToast("CP盲盒只能送给你的唯一CP哦~");
               return;
            }

            seat.setChecked(!seat.isChecked());
            // After the toggle, the list is rebuilt. Outside the CP tab the new flag is carried
            // over by seat id; in the CP tab refreshSeats resets each flag to whether the seat is
            // the current account's.
            refreshSeats();
         }
      });


      allSeatIcon.setOnClickListener(new OnClickListener() {

         @SuppressLint("NotifyDataSetChanged")
         @Override
         public void onClick(View v) {
            int seatCount = seats.size();
            if (seatCount > 0) {
               // This is a toggle: when everything is already checked, the tap clears every seat
               // instead.
               if (allChecked) {
                  for (int i = 0; i < seatCount; i++) {
                     seats.get(i).setChecked(false);
                  }

                  allChecked = false;
                  allSeatIcon.setImageResource(R.drawable.ic_chatroom_seat_unall);
               } else {

                  boolean cpGiftTabActive = isCpGiftTabActive();
                  if (cpGiftTabActive) {
                     // Select-all is refused in the CP tab if any seat belongs to another account.
                     // Example: seats of the current user and one other user give otherUser true,
                     // a toast, and no change.
                     boolean otherUser = false;
                     for (int i = 0; i < seatCount; i++) {
                        Seat seat = seats.get(i);
                        if (!isCurrentUser(seat.getUser().getAccid())) {
                           otherUser = true;
                           break;
                        }
                     }
                     if (otherUser) {
                        ToastUtils.showToast("CP盲盒只能送给你的唯一CP哦~");
                        return;
                     }
                  }

                  for (int i = 0; i < seatCount; i++) {
                     seats.get(i).setChecked(true);
                  }

                  allChecked = true;
                  allSeatIcon.setImageResource(R.drawable.ic_chatroom_seat_all);
               }

               // Flags are edited in place here without a re-fetch, so a redraw is enough; with
               // zero seats nothing changes and no redraw happens.
               adapter.notifyDataSetChanged();
            }
         }


      });
   }

   private boolean isCpGiftTabActive() {
      return cpGiftTabListener != null && cpGiftTabListener.isCpGiftTabSelected();
   }

   private boolean isCurrentUser(String accid) {
      return TextUtils.equals(AccountManager.getInstance(getContext()).getAccid(), accid);
   }

   public List<SeatUser> getSelectedSeatUsers() {
      // Returns null only if there is no adapter or list. Otherwise it returns a possibly empty
      // list, and checked seats whose user is null are skipped.
      if (adapter != null && adapter.getSeats() != null) {
         List<SeatUser> selectedUsers = new ArrayList<>();
         List<Seat> seats = adapter.getSeats();
         for (int i = 0; i < seats.size(); i++) {
            Seat seat = seats.get(i);
            SeatUser user = seat.getUser();
            if (user != null && seat.isChecked()) {
               selectedUsers.add(user);
            }
         }

         return selectedUsers;
      }
      return null;
   }

   public interface OnSeatClickListener {
      void onSeatClick(View view, int position, Seat seat);
   }

   @SuppressLint("NotifyDataSetChanged")
   public void refreshSeats() {
      int selectedCount = 0;
      List<Seat> freshSeats = LiveRoomManager.getInstance().getSeats(roomId, LiveRoomManager.getInstance().shouldShowAllSeats(roomId) ? "" : "0");
      // A new copy is fetched each time, so seat ids are the only way to match fresh seats to the
      // old ones.
      boolean cpGiftTabActive = isCpGiftTabActive();
      if (cpGiftTabActive) {
         // cp礼物盲盒只能送给自己的唯一CP
         for (int j = 0; j < freshSeats.size(); j++) {
            Seat freshSeat = freshSeats.get(j);
            boolean currentUser = isCurrentUser(freshSeat.getUser().getAccid());
            freshSeat.setChecked(currentUser);
            if (freshSeat.isChecked()) {
               selectedCount++;
            }
         }
      } else {
         // Each fresh seat takes the flag of the old seat with the same id. A fresh seat with no
         // match keeps its own flag but is not counted. Example: old A checked and B unchecked,
         // fresh A, B, C gives A checked and selectedCount 1.
         if (seats.size() > 0) {
            for (int j = 0; j < freshSeats.size(); j++) {
               Seat freshSeat = freshSeats.get(j);
               for (int i = 0; i < seats.size(); i++) {
                  Seat oldSeat = seats.get(i);
                  //判断是否为同一座位
                  if (TextUtils.equals(freshSeat.getId(), (oldSeat.getId()))) {
                     freshSeat.setChecked(oldSeat.isChecked());
                     if (freshSeat.isChecked()) {
                        selectedCount++;
                     }
                  }
               }
            }
         } else {
            // With no previous seats there is nothing to copy, so only the flags the fresh seats
            // already carry are counted.
            for (int j = 0; j < freshSeats.size(); j++) {
               Seat freshSeat = freshSeats.get(j);
               if (freshSeat.isChecked()) {
                  selectedCount++;
               }
            }
         }
      }

      seats.clear();
      // Sorts by ascending mike number before display; fresh mike numbers 3, 1, 2 end up in the
      // order 1, 2, 3.
      Collections.sort(freshSeats, new Comparator<Seat>() {
         @Override
         public int compare(Seat o1, Seat o2) {
            return Integer.compare(o1.getMikeNo(), o2.getMikeNo());
         }
      });
      seats.addAll(freshSeats);
      adapter.notifyDataSetChanged();

      // The icon shows "all" only when at least one seat is selected and every seat is. Example: 4
      // of 4 gives "all", while 0 of 0 or 3 of 4 gives "unall".
      if (selectedCount > 0 && selectedCount == seats.size()) {
         allSeatIcon.setImageResource(R.drawable.ic_chatroom_seat_all);
         allChecked = true;
      } else {
         allSeatIcon.setImageResource(R.drawable.ic_chatroom_seat_unall);
         allChecked = false;
      }

   }

   public boolean isAllChecked() {
      return allChecked;
   }

   public static class SeatAdapter extends RecyclerView.Adapter {
      private final List<Seat> seats;
      private final GradientDrawable selectedBackground;
      private final GradientDrawable unselectedBackground;
      private OnSeatClickListener listener;

      public SeatAdapter(List<Seat> seats) {
         this.seats = seats;
         // Both round backgrounds are built once per adapter and reused by every bound row.
         unselectedBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dp2px(360));
         selectedBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#B774FF"), DensityUtils.dp2px(360));
      }

      public void setOnSeatClickListener(OnSeatClickListener listener) {
         this.listener = listener;
      }

      public List<Seat> getSeats() {
         return seats;
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return createItemHolder(parent, viewType);
      }

      public SeatViewHolder createItemHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_seat_member_layout, parent, false);
         return new SeatViewHolder(view);
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         final SeatViewHolder itemHolder = (SeatViewHolder) holder;
         bindSeatItem(itemHolder, position);
      }

      public void bindSeatItem(SeatViewHolder itemHolder, int position) {
         final Seat seat = seats.get(position);

         // When the room has a compere seat, the compere is labelled "主" and the other seats show
         // their mike number minus one, so mike number 3 reads "2". Otherwise the raw mike number
         // is shown.
         if (LiveRoomManager.getInstance().hasCompereSeat()) {
            itemHolder.seatNumber.setTextSize(7);
            itemHolder.seatNumber.setBackground(seat.isChecked() ? selectedBackground : unselectedBackground);
            itemHolder.seatNumber.setText(seat.isCompere() ? "主" : String.valueOf(seat.getMikeNo() - 1));
         } else {
            itemHolder.seatNumber.setTextSize(8);
            itemHolder.seatNumber.setBackground(seat.isChecked() ? selectedBackground : unselectedBackground);
            itemHolder.seatNumber.setText(String.valueOf(seat.getMikeNo()));
         }

         itemHolder.seatNumber.setTextColor(Color.parseColor(seat.isChecked() ? "#FFFFFF" : "#69686E"));

         // Unchecked seats get a 1-pixel transparent image, which clears any wave image left on a
         // recycled holder.
         itemHolder.waveView.setImageResource(seat.isChecked() ? R.drawable.ic_seat_user_gift : com.svglibrary.R.drawable.trans_1px);

         animateScale(seat.isChecked(), itemHolder.avatar);

         SeatUser user = seat.getUser();
         // A missing user loads an empty URL, so ImageLoader falls back to the default circle
         // head.
         String headImg = user != null ? user.getHeadImg() : "";
         ImageLoader.loadCircleImage(itemHolder.itemView.getContext(), itemHolder.avatar, headImg, R.drawable.default_circle_head);

         // The listener is replaced on every bind and captures this seat and position. Clicks are
         // dropped while no OnSeatClickListener is set.
         itemHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null) {
                  listener.onSeatClick(v, position, seat);
               }
            }
         });
      }

      @Override
      public int getItemCount() {
         return seats.size();
      }

      public static class SeatViewHolder extends RecyclerView.ViewHolder {
         ImageView waveView;
         ImageView avatar;
         TextView seatNumber;

         public SeatViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivAvatar);
            seatNumber = itemView.findViewById(R.id.tvSeatNum);
            waveView = itemView.findViewById(R.id.iv_avatar_wave);
         }
      }

      private void animateScale(boolean checked, View view) {
         // Checked avatars shrink to 0.95 and unchecked ones return to 1.0.
         float scaleTo = checked ? 0.95f : 1.0f;
         float scaleFrom = checked ? 1.0f : 0.95f;

         // Skipping when the avatar is already at the target scale stops every
         // notifyDataSetChanged rebind from replaying the animation on unchanged seats.
         if (view.getScaleX() == scaleTo && view.getScaleY() == scaleTo) {
            return;
         }

         // The X and Y animators run separately for 100 ms each and are started back to back.
         ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, scaleTo);
         ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, scaleTo);
         animX.setDuration(100);
         animX.start();
         animY.setDuration(100);
         animY.start();
      }
   }

   /**
    * Must be set for the CP restrictions to apply; without it the view behaves as if the CP tab is
    * never selected.
    */
   public void setOnSelectedCpGiftTabListener(CpGiftTabListener giftTabListener) {
      this.cpGiftTabListener = giftTabListener;
   }
}
