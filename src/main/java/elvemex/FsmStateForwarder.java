/*
 * Forwards state callbacks to an ISudFSMMG reached through a shared FsmHolder. The outer class
 * passes them to onGetGameCfg, and the nested GameViewInfo passes them to onGetGameViewInfo. Each
 * one reads fsmRef when the callback arrives and returns quietly if no target is there.
 */
package elvemex;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * 将状态回调转发到 ISudFSMMG 的 onGetGameCfg 中处理
 */
public class FsmStateForwarder implements FsmStateCallback {
    public final FsmHolder gameContext;

    public FsmStateForwarder(FsmHolder gameContext) {
        this.gameContext = gameContext;
    }

    @Override
    public void onStateChanged(ISudFSMStateHandle handle, String state) {
        final ISudFSMMG fsmmg = gameContext.fsmRef.get();
        if (fsmmg == null) {//对象可能被释放
            return;
        }
        fsmmg.onGetGameCfg(handle, state);
    }

    public static class GameViewInfo implements FsmStateCallback {

        public final FsmHolder owner;

        public GameViewInfo(FsmHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onStateChanged(ISudFSMStateHandle stateHandle, String data) {
            ISudFSMMG currentMg = owner.fsmRef.get();
            if (currentMg == null) {
                return;
            }
            currentMg.onGetGameViewInfo(stateHandle, data);
        }
    }
}
