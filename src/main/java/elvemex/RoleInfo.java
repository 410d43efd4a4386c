package elvemex;

/**
 * A member's role in a room, as RoomStateListener.onRoleChanged hands it on (no member is read).
 */
public class RoleInfo {
}
