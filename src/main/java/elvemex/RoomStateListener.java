package elvemex;

/**
 * Events of a room's state, roles and seats, which SimpleRoomEventListener answers with no-ops
 * (its RoomEventListener: the built RoomEventListener is the login result callback).
 */
public interface RoomStateListener {

    void onReady();

    void onStateChanged(RoomState state);

    void onStateCleared(RoomState state);

    void onRoleChanged(RoleInfo role, SeatInfo seat, UserInfo user, MemberInfo member);

    void onUserSeatChanged(UserInfo user, MemberInfo member, SeatInfo seat);

    void onMemberStateChanged(RoomState state, MemberInfo member, SeatInfo seat);
}
