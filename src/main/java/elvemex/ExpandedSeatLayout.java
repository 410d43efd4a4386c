package elvemex;

import android.content.Context;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;

/**
 * Seats of the standard room with more seats (seat mode 2), 5 to a row.
 */
public class ExpandedSeatLayout extends BaseSeatLayout {

    public ExpandedSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 5);
    }
}
