/*
 * Builds a vertical container holding two horizontal rows and adds columns() seat views to each,
 * appending them to the inherited seats list in row order; a subclass changes the row width by
 * overriding columns().
 */
package elvemex;

import android.content.Context;
import android.widget.LinearLayout;

import com.sollavo.busniess.chatroom.seat.RoomSeatLayout;
import com.sollavo.busniess.chatroom.seat.WoWoSeatView;

/**
 * Seats of the standard room (seat mode 1): two rows of 4 seats, filled from the room's mike list
 * as every seat layout is.
 */
public class NormalSeatLayout extends RoomSeatLayout {

    public NormalSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource);
    }

    /**
     * The seats to a row.
     */
    protected int columns() {
        return 4;
    }

    @Override
    protected void initSeatViews() {
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int r = 0; r < 2; r++) {
            LinearLayout row = new LinearLayout(getContext());
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int c = 0; c < columns(); c++) {
                WoWoSeatView seat = new WoWoSeatView(getContext());
                // Width 0 with weight 1 gives every seat an equal share of the row, so four seats
                // each take a quarter of its width.
                row.addView(seat, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                // Row-major order: the seat at row r, column c sits at index r * columns() + c,
                // e.g. row 1, column 2 is index 6.
                seats.add(seat);
            }
        }
    }
}
