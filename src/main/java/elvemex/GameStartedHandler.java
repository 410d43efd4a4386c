/*
 * Handles the game-started state callback. It logs only when the holder has an event handler, and
 * calls onGameStarted on the game object from fsmRef if that object is still present. It then
 * reports a success JSON on the handle.
 */
package elvemex;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.logger.SudLogger;

public class GameStartedHandler implements FsmStateCallback {
    public final FsmHolder fsmHolder;

    public GameStartedHandler(FsmHolder fsmHolder) {
        this.fsmHolder = fsmHolder;
    }

    @Override
    public void onStateChanged(ISudFSMStateHandle stateHandle, String data) {
        if (fsmHolder.eventHandler != null) {
            SudLogger.d(FsmHolder.TAG, "onGameStarted");
        }
        ISudFSMMG fsmmg = fsmHolder.fsmRef.get();
        if (fsmmg != null) {
            fsmmg.onGameStarted();
        }
        stateHandle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
    }
}
