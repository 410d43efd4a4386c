/*
 * Handles the game's load-start state by logging only when the host has an event handler, and
 * always replies success to the handle.
 */
package elvemex;

import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.logger.SudLogger;

/**
 * 游戏加载开始的状态回调
 */
public class SudGameLoadListener implements FsmStateCallback {
    public final FsmHolder host;

    public SudGameLoadListener(FsmHolder host) {
        this.host = host;
    }

    @Override
    public void onStateChanged(ISudFSMStateHandle handle, String state) {
        if (host.eventHandler != null) {
            SudLogger.d(FsmHolder.TAG, "onGameLoadStarted");
        }
        handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
    }
}
