package elvemex;

import android.content.Context;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;

/**
 * Seats of the three-person CP room (seat mode 3), 3 to a row.
 */
public class ThreeCpSeatLayout extends BaseSeatLayout {

    public ThreeCpSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 3);
    }
}
