/*
 * A contract for the seat area: callers hand in a RoomBridge and listeners, then drive it with
 * show, updateSeats, refreshSeat, reset and clear. ItemClickListener covers a whole seat and
 * ChildClickListener a control inside one.
 */
package elvemex;

import android.view.View;

/**
 * A room's seat area drawn from the room's mike list (RoomSeatLayout and the templates that
 * extend it): it shows the seats, marks who speaks, rebinds a changed seat and reports taps on a
 * seat and on a seat's own buttons.
 */
public interface SeatListener {

    interface ItemClickListener {
        void onItemClick(View view, int position, SeatInfo seatInfo);
    }

    interface ChildClickListener {
        void onChildClick(View view, int position, SeatInfo seatInfo);
    }

    void reset();

    void setOnItemClickListener(ItemClickListener listener);

    SeatView getSeat(int seatIndex);

    int findSeatIndex(SeatInfo seatInfo);

    /**
     * mike names the seat whose speaking mark is set to the given state.
     */
    void updateSeats(SeatInfo mike, boolean speaking);

    void show();

    void refreshSeat(SeatInfo mike);

    void setOnRoomBridgeInterface(RoomBridge roomBridge);

    void clear();
}
