package elvemex;

import org.json.JSONObject;

import java.util.List;

/**
 * A warning pushed to a room about one user: the operation code, the room, the warned user and
 * the warning text.
 */
public class RoomWarnMessage {
    private String opCode;
    private String mRoomId;
    private String mAccId;
    private String warnContent;
    private String xMinute;
    private List<FlagLabel> powerWarningInfoList;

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

    /** A ban's length in minutes, sent with the operation when set. */
    public String getxMinute() {
        return xMinute;
    }

    public String getWarnContent() {
        return warnContent;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public void setmAccId(String mAccId) {
        this.mAccId = mAccId;
    }

    public void setWarnContent(String warnContent) {
        this.warnContent = warnContent;
    }

    /** The reasons an admin may pick from before the warning is sent. */
    public List<FlagLabel> getPowerWarningInfoList() {
        return powerWarningInfoList;
    }

    public void setPowerWarningInfoList(List<FlagLabel> powerWarningInfoList) {
        this.powerWarningInfoList = powerWarningInfoList;
    }
}
