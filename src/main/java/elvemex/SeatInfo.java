/*
 * Holds one seat's data, read from server JSON by parser. Only roomId, cuteSister and checked have
 * setters, so every other field keeps the value it was parsed with.
 */
package elvemex;

import org.json.JSONObject;

/**
 * One mic seat of a room: its number, who sits there (null when free) and the seat's state.
 */
public class SeatInfo {
    private String id;
    private String roomId;
    private int mikeNo;
    private UserInfo user;
    /** The seated user's CP partner, when the partner sits on a mic of the room too. */
    private UserInfo oppositeUser;
    private PropHeadFrame propHeadFrame;
    /** The KTV state of the seat's singer, as the server sends it ("1", "2", "4"). */
    private String songStatus;
    private boolean closeSpeak;
    private boolean compere;
    private boolean cuteSister;
    private boolean leader;
    /**
     * parser never sets checked; it starts false and changes only through setChecked.
     */
    private boolean checked;

    /**
     * Reads a seat as the server sends it; a seat without a "user" object is free.
     */
    public static SeatInfo parser(JSONObject json) {
        SeatInfo seat = new SeatInfo();
        // A null object gives an empty seat: null id and roomId, mike number 0, no partner or
        // frame, and every flag false.
        if (json == null) {
            return seat;
        }
        seat.id = json.optString("id");
        seat.roomId = json.optString("roomId");
        // optInt gives 0 when mikeNo is missing or is not a number.
        seat.mikeNo = json.optInt("mikeNo");
        // Unlike the two fields below, the user lookup is not null-checked here, so what a missing
        // "user" object becomes is left to UserInfo.parse.
        seat.user = UserInfo.parse(json.optJSONObject("user"));
        JSONObject opposite = json.optJSONObject("oppositeUser");
        // A missing oppositeUser or propHeadFrame object stays null instead of being parsed.
        seat.oppositeUser = opposite == null ? null : UserInfo.parse(opposite);
        JSONObject frame = json.optJSONObject("propHeadFrame");
        seat.propHeadFrame = frame == null ? null : PropHeadFrame.parse(frame);
        seat.songStatus = json.optString("songStatus");
        // Each flag reads false when its key is missing.
        seat.closeSpeak = json.optBoolean("closeSpeak");
        seat.compere = json.optBoolean("compere");
        seat.cuteSister = json.optBoolean("cuteSister");
        seat.leader = json.optBoolean("leader");
        return seat;
    }

    public String getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getMikeNo() {
        return mikeNo;
    }

    public UserInfo getUser() {
        return user;
    }

    public UserInfo getOppositeUser() {
        return oppositeUser;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public String getSongStatus() {
        return songStatus;
    }

    public boolean isCloseSpeak() {
        return closeSpeak;
    }

    public boolean isCompere() {
        return compere;
    }

    public boolean isCuteSister() {
        return cuteSister;
    }

    public void setCuteSister(boolean cuteSister) {
        this.cuteSister = cuteSister;
    }

    public boolean isLeader() {
        return leader;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
