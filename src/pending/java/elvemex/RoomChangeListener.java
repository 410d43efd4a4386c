package elvemex;

/**
 * Told by the room manager when the room's RTC vendor or a user's CP info changes.
 */
public interface RoomChangeListener {

    void onRtcTypeChanged(String rtcType);

    void onCpInfoChanged(String accid);
}
