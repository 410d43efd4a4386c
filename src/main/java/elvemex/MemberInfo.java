package elvemex;

/**
 * A room member, as RoomStateListener's events hand it on (no member is read).
 */
public class MemberInfo {
}
