/*
 * Adds the room's identifiers to the base voice verification dialog; the constructor passes its
 * arguments through unchanged.
 */
package elvemex;

import android.content.Context;

/**
 * The voice check before going up on a seat, for the room it was opened in.
 */
public class VoiceCheckDialog extends VoiceVerifyDialog {
    private String roomId;
    private String groupId;
    private String ownerAccid;

    public VoiceCheckDialog(Context context, int roomType, Consumer<Boolean> resultCallback) {
        super(context, roomType, resultCallback);
    }

    /**
     * Stores the three values as given; nothing here checks them.
     */
    public void setRoomInfo(String roomId, String groupId, String ownerAccid) {
        this.roomId = roomId;
        this.groupId = groupId;
        this.ownerAccid = ownerAccid;
    }
}
