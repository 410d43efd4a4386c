/*
 * Each method matches one bottom-bar button and takes no arguments.
 */
package elvemex;

/**
 * Taps on the room's bottom bar.
 */
public interface BottomBarMenuListener {

    void onGiftClick();

    void onMoreClick();

    void onChatClick();

    void onFaceClick();
}
