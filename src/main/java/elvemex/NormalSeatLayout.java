package elvemex;

import android.content.Context;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;

/**
 * Seats of the standard room (seat mode 1), 4 to a row.
 */
public class NormalSeatLayout extends BaseSeatLayout {

    public NormalSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 4);
    }
}
