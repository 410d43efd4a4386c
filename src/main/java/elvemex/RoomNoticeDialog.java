/*
 * show looks up the room's notice in LiveRoomManager and hands it to GroupNoticeDialog's
 * show(String); an uncached room shows "".
 */
package elvemex;

import android.content.Context;

/**
 * Shows the notice of the room it was given.
 */
public class RoomNoticeDialog extends GroupNoticeDialog {
    /**
     * Set through setRoomId before show; while null, the lookup finds no room.
     */
    private String roomId;
    // show(String) shows through show(); this tells that inner call from a caller's show().
    private boolean binding;

    public RoomNoticeDialog(Context context) {
        super(context);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void show() {
        if (binding) {
            super.show();
            return;
        }
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        binding = true;
        try {
            show(roomInfo == null ? "" : roomInfo.getNotice());
        } finally {
            // Cleared even if the inner show throws, so the next show looks up the notice again.
            binding = false;
        }
    }
}
