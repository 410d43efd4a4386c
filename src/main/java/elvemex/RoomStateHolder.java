package elvemex;

/**
 * The room view's state holder; the room view declares one and does not use it yet.
 */
public class RoomStateHolder {
}
