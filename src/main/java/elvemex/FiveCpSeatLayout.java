package elvemex;

import android.content.Context;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioCpCompereSeatViewNew;
import com.sollavo.busniess.chatroom.seat.WoWoAudioCpSeatViewNew;

/**
 * Seats of the five-person CP room (seat mode 4), 5 to a row.
 */
public class FiveCpSeatLayout extends BaseSeatLayout {

    public FiveCpSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 5);
    }

    @Override
    protected BaseSeatView newSeatView(SeatInfo seat) {
        return seat.isCompere() ? new WoWoAudioCpCompereSeatViewNew(getContext()) : new WoWoAudioCpSeatViewNew(getContext());
    }
}
