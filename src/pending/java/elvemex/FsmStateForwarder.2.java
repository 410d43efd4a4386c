package elvemex;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * Passes FSM state events on to the holder's current ISudFSMMG.
 */
public class FsmStateForwarder implements FsmStateCallback {

    public final FsmHolder owner;

    public FsmStateForwarder(FsmHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(ISudFSMStateHandle stateHandle, String data) {
        ISudFSMMG currentMg = owner.fsmmgRef.get();
        // The reference can be empty, and then the event is dropped.
        if (currentMg == null) {
            return;
        }
        currentMg.onGetGameViewInfo(stateHandle, data);
    }
}
