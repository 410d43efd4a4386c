/*
 * Starts a login for a chosen platform and relays its callbacks to one RoomEventListener held by
 * the shared singleton. register stores the listener and gives the login manager an inner
 * forwarder. On a room update, the forwarder rewrites the nickname through EmojiMasker.mask and
 * passes it to a new LoginRequester. Room events go straight through. Only the latest listener is
 * kept.
 */
package elvemex;

public class ChatEventDispatcher {
    private static ChatEventDispatcher sInstance = null;
    private RoomEventListener mListener;

    /**
     * Creates the single instance on first use, checking again inside the class lock so that
     * concurrent first calls build only one.
     */
    public static ChatEventDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (ChatEventDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new ChatEventDispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * Platform 2 logs in through WxLoginManager and 3 through QqLoginManager with the current
     * activity. Any other value stores the listener but starts no login. A later call replaces the
     * listener for callbacks of earlier logins too.
     */
    public void register(int platform, RoomEventListener listener) {
        this.mListener = listener;
        RoomEventForwarder forwarder = new RoomEventForwarder();
        if (platform == 2) {
            WxLoginManager.getInstance().login(forwarder);
        } else if (platform == 3) {
            QqLoginManager.getInstance().login(ActivityTracker.getCurrentActivity(), forwarder);
        }
    }

    /**
     * As an inner class, it reads mListener when each callback arrives, not when register ran.
     */
    private class RoomEventForwarder implements RoomEventListener {
        @Override
        public void onRoomUpdated(LoginInfo userInfo) {
            userInfo.setNickname(EmojiMasker.mask(userInfo.getNickname()));
            LoginRequester requester = new LoginRequester();
            requester.requestLogin(userInfo, ChatEventDispatcher.this.mListener);
        }

        @Override
        public void onRoomEvent(int eventStatus, int ret, String openId, String avatar, String nickName) {
            ChatEventDispatcher.this.mListener.onRoomEvent(eventStatus, ret, openId, avatar, nickName);
        }
    }
}
