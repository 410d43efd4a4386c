package elvemex;

import android.content.Context;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioCpCompereSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioCpSeatView;

/**
 * Seats of the three-person CP room (seat mode 3), 3 to a row.
 */
public class ThreeCpSeatLayout extends BaseSeatLayout {

    public ThreeCpSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 3);
    }

    @Override
    protected BaseSeatView newSeatView(SeatInfo seat) {
        return seat.isCompere() ? new WoWoAudioCpCompereSeatView(getContext()) : new WoWoAudioCpSeatView(getContext());
    }
}
