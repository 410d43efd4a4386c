/*
 * Callbacks a seat layout uses to reach its room screen; the layout calls them as the events
 * happen, and the screen decides what each one does.
 */
package elvemex;

/**
 * What a seat layout hands back to its room screen: messages it produces, taps on a seated
 * user, and a change of its own height.
 */
public interface RoomBridge {

    void onReceiveMessage(MessageInfo message);

    void onUserClick(UserInfo userInfo);

    void onSeatLayoutChanged();

    /**
     * The room shows its state again after the seat layout changed it (a family PK's status).
     */
    void refresh();
}
