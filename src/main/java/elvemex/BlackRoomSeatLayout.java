package elvemex;

import android.content.Context;
import android.widget.ImageView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.seat.BaseSeatLayout;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkSeatView;

/**
 * Seats of the small dark room (seat mode 5), 5 to a row, over the room's seat decoration.
 */
public class BlackRoomSeatLayout extends BaseSeatLayout {
    private final ImageView decorationView;

    public BlackRoomSeatLayout(Context context, String roomId, int enterSource) {
        super(context, roomId, enterSource, 5);
        decorationView = new ImageView(context);
        decorationView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(decorationView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected BaseSeatView newSeatView(SeatInfo seat) {
        return new WoWoAudioDarkSeatView(getContext());
    }

    @Override
    protected void onSeatsBuilt() {
        refreshSeatBackground();
    }

    /**
     * Shows the first decoration of the room's seat background style; none clears it.
     */
    public void refreshSeatBackground() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        SeatBackgroundStyle style = roomInfo == null ? null : roomInfo.getSeatBackgroundStyle();
        if (style == null || StringHelper.isEmptyOrNull(style.getDecoration001())) {
            decorationView.setImageDrawable(null);
        } else {
            ImageLoader.loadImage(getContext(), decorationView, style.getDecoration001());
        }
    }
}
