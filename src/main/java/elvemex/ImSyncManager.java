/*
 * A single eager instance starts and stops ConversationManager's listening.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Keeps the main screen in step with the IM service while it is open: from start the signed-in
 * user's conversation changes and unread count are heard (the bottom bar's badge follows them),
 * until stop.
 */
public class ImSyncManager {

    private static final ImSyncManager INSTANCE = new ImSyncManager();

    public static ImSyncManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        // init runs on every start; the unread total is refreshed now only if the IM login has
        // already finished, otherwise no refresh is asked for here.
        ConversationManager.getInstance().init();
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            ConversationManager.getInstance().refreshTotalUnread();
        }
    }

    public void stop() {
        ConversationManager.getInstance().stop();
    }
}
