/*
 * A contract for seat layouts: they draw seats and forward taps through OnSeatClickListener, and
 * callers hand in a RoomBridge, push single-seat updates and speaking marks, and release the
 * layout when done.
 */
package elvemex;

import android.view.View;

/**
 * The seat area of a room screen, one layout per seat mode: it draws the room's seats from
 * LiveRoomManager, marks who is speaking and reports taps on a seat.
 */
public interface SeatContainer {

    interface OnSeatClickListener {
        void onSeatClick(View view, int position, SeatInfo seatInfo);
    }

    /**
     * Builds the seats from the room's current seat list.
     */
    void init();

    /**
     * Drops the seats of a previous mode before init runs again.
     */
    void onReset();

    void release();

    void setOnRoomBridgeInterface(RoomBridge bridge);

    void setOnItemClickListener(OnSeatClickListener listener);

    void setSpeaking(SeatInfo seatInfo, boolean speaking);

    /**
     * Position of the seat with this seat's id, or -1.
     */
    int indexOf(SeatInfo seatInfo);

    /**
     * Takes a position as indexOf returns it, so check for -1 before calling.
     */
    SeatView getSeatView(int index);

    void updateSeat(SeatInfo seatInfo);
}
