package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;

import java.util.ArrayList;
import java.util.List;

import elvemex.DensityUtils;
import elvemex.LiveRoomManager;
import elvemex.RoomBridge;
import elvemex.SeatContainer;
import elvemex.SeatInfo;
import elvemex.SeatView;
import elvemex.UserInfo;

/**
 * Seat area shared by all seat modes: the room's seats in rows of a fixed width, each seat with
 * its user's avatar and name, a speaking mark and a cover for face animations. A tap on a seat
 * goes to the click listener; subclasses add what their mode shows besides the seats.
 */
public abstract class BaseSeatLayout extends FrameLayout implements SeatContainer {
    protected final String roomId;
    protected final int enterSource;
    private final int columns;
    protected final LinearLayout content;
    private final List<SeatItemView> seatViews = new ArrayList<>();
    protected RoomBridge roomBridge;
    private OnSeatClickListener clickListener;

    protected BaseSeatLayout(Context context, String roomId, int enterSource, int columns) {
        super(context);
        this.roomId = roomId;
        this.enterSource = enterSource;
        this.columns = columns;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void init() {
        List<SeatInfo> seats = LiveRoomManager.getInstance().getMikeList(roomId);
        LinearLayout row = null;
        if (seats != null) {
            for (int i = 0; i < seats.size(); i++) {
                if (i % columns == 0) {
                    row = new LinearLayout(getContext());
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                SeatItemView seatView = new SeatItemView(getContext());
                int position = i;
                seatView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SeatInfo data = seatView.getData();
                        if (clickListener != null && data != null) {
                            clickListener.onSeatClick(v, position, data);
                        }
                    }
                });
                seatView.bind(i, seats.get(i));
                seatViews.add(seatView);
                row.addView(seatView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        onSeatsBuilt();
        if (roomBridge != null) {
            roomBridge.onSeatLayoutChanged();
        }
    }

    /**
     * Called after init has built the seats; the modes add their own parts here.
     */
    protected void onSeatsBuilt() {
    }

    @Override
    public void onReset() {
        seatViews.clear();
        content.removeAllViews();
    }

    @Override
    public void release() {
        for (SeatItemView seatView : seatViews) {
            seatView.clear();
        }
        clickListener = null;
        roomBridge = null;
    }

    @Override
    public void setOnRoomBridgeInterface(RoomBridge bridge) {
        this.roomBridge = bridge;
    }

    @Override
    public void setOnItemClickListener(OnSeatClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setSpeaking(SeatInfo seatInfo, boolean speaking) {
        int index = indexOf(seatInfo);
        if (index >= 0) {
            seatViews.get(index).setSpeaking(speaking);
        }
    }

    @Override
    public int indexOf(SeatInfo seatInfo) {
        if (seatInfo == null) {
            return -1;
        }
        for (int i = 0; i < seatViews.size(); i++) {
            SeatInfo data = seatViews.get(i).getData();
            if (data != null && TextUtils.equals(data.getId(), seatInfo.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public SeatView getSeatView(int index) {
        return index >= 0 && index < seatViews.size() ? seatViews.get(index) : null;
    }

    @Override
    public void updateSeat(SeatInfo seatInfo) {
        int index = indexOf(seatInfo);
        if (index >= 0) {
            seatViews.get(index).bind(index, seatInfo);
        }
    }

    /**
     * One seat: avatar with its frame, the user's name (or the seat number when empty), a green
     * mark while the user speaks, and the SVGA cover that face animations play on.
     */
    static class SeatItemView extends FrameLayout implements SeatView {
        private final WoWoHeadFrameView avatar;
        private final SVGAImageView cover;
        private final TextView nameView;
        private final View speakingMark;
        private SeatInfo data;

        SeatItemView(Context context) {
            super(context);
            int size = DensityUtils.dp2px(56);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout head = new FrameLayout(context);
            speakingMark = new View(context);
            speakingMark.setBackgroundColor(Color.parseColor("#4CD964"));
            speakingMark.setVisibility(INVISIBLE);
            head.addView(speakingMark, new LayoutParams(size, size));
            avatar = new WoWoHeadFrameView(context);
            head.addView(avatar, new LayoutParams(size, size));
            cover = new SVGAImageView(context);
            head.addView(cover, new LayoutParams(size, size));
            column.addView(head, new LinearLayout.LayoutParams(size, size));
            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            nameView.setSingleLine(true);
            nameView.setGravity(Gravity.CENTER);
            column.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void bind(int seatNumber, SeatInfo seat) {
            this.data = seat;
            UserInfo user = seat == null ? null : seat.getUser();
            if (user != null) {
                nameView.setText(user.getNickName());
            } else {
                nameView.setText(String.valueOf(seat == null ? seatNumber + 1 : seat.getMikeNo()));
                speakingMark.setVisibility(INVISIBLE);
            }
        }

        void setSpeaking(boolean speaking) {
            speakingMark.setVisibility(speaking && data != null && data.getUser() != null ? VISIBLE : INVISIBLE);
        }

        @Override
        public void show() {
            setVisibility(VISIBLE);
        }

        @Override
        public void hide() {
            setVisibility(GONE);
        }

        @Override
        public void clear() {
            data = null;
            nameView.setText("");
            speakingMark.setVisibility(INVISIBLE);
            cover.setImageDrawable(null);
        }

        @Override
        public SeatInfo getData() {
            return data;
        }

        @Override
        public SVGAImageView getSeatCoverAnim() {
            return cover;
        }

        @Override
        public WoWoHeadFrameView getAvatar() {
            return avatar;
        }
    }
}
