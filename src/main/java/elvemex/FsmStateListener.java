/*
 * Handles a game state-change callback: if the holder has a session whose controller has a
 * listener, it passes the room id on and pushes the controller's timeout task back by another
 * delay.
 */
package elvemex;

import tech.sud.mgp.core.ISudFSMStateHandle;

public class FsmStateListener implements FsmStateCallback {
    public final FsmHolder holder;

    public FsmStateListener(FsmHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStateChanged(ISudFSMStateHandle handle, String roomId) {
        GameSession session = holder.session;
        if (session != null) {
            GameController.TimeoutController timeoutController = (GameController.TimeoutController) session;
            StateListener listener = timeoutController.controller.listener;
            if (listener != null) {
                listener.onReceive(roomId);
                // restart the 10 s timeout
                GameController controller = timeoutController.controller;
                controller.handler.removeCallbacks(controller.timeoutTask);
                controller.handler.postDelayed(controller.timeoutTask, 10000L);
            }
        }
        // The success reply is sent even with no session or listener, so the handle is answered on
        // every call.
        handle.success("{\"ret_code\":0, \"ret_msg\":\"success\"}");
    }
}
