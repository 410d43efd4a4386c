package elvemex;

import android.content.Context;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;

/**
 * Seats of the five-person CP room (seat mode 4), 5 to a row.
 */
public class FiveCpSeatLayout extends BaseSeatLayout {

    public FiveCpSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 5);
    }
}
