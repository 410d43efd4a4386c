package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioPkCompereSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioPkSeatView;

/**
 * Seats of the family room (seat mode 6), 4 to a row, under a line that shows the family PK.
 */
public class FamilySeatLayout extends BaseSeatLayout {
    private final TextView pkView;

    public FamilySeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 4);
        pkView = new TextView(context);
        pkView.setTextColor(Color.WHITE);
        pkView.setGravity(Gravity.CENTER);
        pkView.setVisibility(GONE);
    }

    @Override
    protected BaseSeatView newSeatView(SeatInfo seat) {
        return seat.isCompere() ? new WoWoAudioPkCompereSeatView(getContext()) : new WoWoAudioPkSeatView(getContext());
    }

    @Override
    protected void onSeatsBuilt() {
        content.addView(pkView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        refreshPkStatus();
    }

    /**
     * A running PK shows the two families; any other state hides the line.
     */
    public void refreshPkStatus() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        PkInfo2 pkInfo = roomInfo == null ? null : roomInfo.getPkRankVoInfo();
        if (pkInfo != null && pkInfo.getPkStatus() == PkInfo2.PK_ING) {
            pkView.setText(pkInfo.getLeftFamilyName() + " PK " + pkInfo.getRightFamilyName());
            pkView.setVisibility(VISIBLE);
        } else {
            pkView.setVisibility(GONE);
        }
    }
}
