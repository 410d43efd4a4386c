/*
 * Receives room events as five values, and receives updated login info.
 */
package elvemex;

public interface RoomEventListener {


    void onRoomEvent(int type, int progress, String floatText, String holeId, String floatingColor);

    void onRoomUpdated(LoginInfo loginInfo);
}
