/*
 * Maps an int source to the panel family it belongs to, and every check is a pure comparison.
 * Sources 2, 5, 6 and 7 form the dark group, and 1, 3 and 4 form the light group. Any other
 * number, such as 0, falls in neither group.
 */
package elvemex;

/**
 * What a gift panel's source tells: 1 is a single chat, 3 and 4 are group chats (group type "1"
 * and others), 2, 5, 6 and 7 are chat rooms (live type "1" or other, "2", "3" and "4").
 */
public class SourceHelper {

    /** Chat room sources: dark panels, live gift messages, receivers picked from the seats. */
    public static boolean isDarkSource(int source) {
        return source == 2 || source == 5 || source == 6 || source == 7;
    }

    /** Rooms of the special live types "2", "3" and "4". */
    public static boolean isSpecialSource(int source) {
        return source == 5 || source == 6 || source == 7;
    }

    /** Group chat sources, whose receivers may be several comma-separated accids. */
    public static boolean isGroupSource(int source) {
        return source == 3 || source == 4;
    }

    /**
     * Covers 1, 3 and 4, the group checks plus the single chat. For sources 1 to 7 this is exactly
     * the opposite of isDarkSource.
     */
    public static boolean isLightTheme(int source) {
        return source == 1 || source == 3 || source == 4;
    }

    /**
     * Seat mode is the same test as isDarkSource, so sources 2, 5, 6 and 7 pick receivers from the
     * seats.
     */
    public static boolean isSeatMode(int source) {
        return isDarkSource(source);
    }

    /**
     * Receiver mode is the same test as isGroupSource and is true only for 3 and 4.
     */
    public static boolean isReceiverMode(int source) {
        return isGroupSource(source);
    }
}
