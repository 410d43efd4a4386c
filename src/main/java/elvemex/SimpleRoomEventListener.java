package elvemex;

/**
 * No-op base for RoomStateListener, so subclasses override only the events they care about. Every
 * method here intentionally does nothing.
 */
public abstract class SimpleRoomEventListener implements RoomStateListener {

    @Override
    public void onReady() {

    }

    @Override
    public void onStateChanged(RoomState state) {

    }

    @Override
    public void onStateCleared(RoomState state) {

    }

    @Override
    public void onRoleChanged(RoleInfo role, SeatInfo seat, UserInfo user, MemberInfo member) {

    }

    @Override
    public void onUserSeatChanged(UserInfo user, MemberInfo member, SeatInfo seat) {

    }

    @Override
    public void onMemberStateChanged(RoomState state, MemberInfo member, SeatInfo seat) {

    }
}
