package elvemex;

/**
 * The room view's data helper; the room view declares one and does not use it yet.
 */
public class RoomDataHelper {
}
