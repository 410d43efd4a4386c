/*
 * Four room states, with UNDEFINED first (ordinal 0).
 */
package elvemex;

public enum RoomState {
    UNDEFINED,

    NORMAL,

    PAUSE,

    HANG_UP,
}
