package elvemex;

import org.json.JSONObject;

/**
 * A warning pushed to a room about one user: the operation code, the room, the warned user and
 * the warning text.
 */
public class RoomWarnMessage {
    private String opCode;
    private String mRoomId;
    private String mAccId;
    private String warnContent;

    public static RoomWarnMessage parse(JSONObject json) {
        RoomWarnMessage message = new RoomWarnMessage();
        message.opCode = json.optString("opCode");
        message.mRoomId = json.optString("roomId");
        message.mAccId = json.optString("accid");
        message.warnContent = json.optString("warnContent");
        return message;
    }

    public String getOpCode() {
        return opCode;
    }

    public String getmRoomId() {
        return mRoomId;
    }

    public String getmAccId() {
        return mAccId;
    }

    public String getWarnContent() {
        return warnContent;
    }
}
