package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import elvemex.LiveRoomManager;
import elvemex.RoomBridge;
import elvemex.SeatContainer;
import elvemex.SeatInfo;
import elvemex.SeatView;

/**
 * Seat area shared by all seat modes: the room's seats in rows of a fixed width, each seat a
 * WoWoSeatView (or the mode's own kind of it, from newSeatView) showing its user, the speaking
 * wave and a cover for face animations. A tap on a seat goes to the click listener; subclasses
 * add what their mode shows besides the seats.
 */
public abstract class BaseSeatLayout extends FrameLayout implements SeatContainer {
    protected final String roomId;
    protected final int enterSource;
    private final int columns;
    protected final LinearLayout content;
    private final List<BaseSeatView> seatViews = new ArrayList<>();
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
                BaseSeatView seatView = newSeatView(seats.get(i));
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
     * The seat view for this seat; the modes give their own kinds.
     */
    protected BaseSeatView newSeatView(SeatInfo seat) {
        return new WoWoSeatView(getContext());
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
        for (BaseSeatView seatView : seatViews) {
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
            // A speaking seat plays its user's wave; a quiet one fades it out.
            if (speaking) {
                seatViews.get(index).updateWave();
            } else {
                seatViews.get(index).show();
            }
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
}
