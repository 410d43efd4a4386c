/*
 * A callback interface for room title bar buttons: share and edit pass the room's names or its
 * title and notice, while follow and close pass nothing.
 */
package elvemex;

/**
 * Taps on a room title bar. Each title bar reports the buttons it has, so every method has an
 * empty default.
 */
public interface MenuClickListener {

    default void onShareClick(String roomName, String boyRoomName) {
    }

    default void onFollowClick() {
    }

    default void onCloseClick() {
    }

    default void onEditClick(String title, String notice) {
    }
}
