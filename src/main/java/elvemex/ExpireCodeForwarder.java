/*
 * Passes each FSM state change on to the ISudFSMMG currently held in owner.fsmRef as an
 * onExpireCode call, and drops the change when that reference yields null.
 */
package elvemex;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;

public class ExpireCodeForwarder implements FsmStateCallback {
    public final FsmHolder owner;

    public ExpireCodeForwarder(FsmHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(ISudFSMStateHandle handle, String state) {
        ISudFSMMG mg = owner.fsmRef.get();
        if (mg != null) {
            mg.onExpireCode(handle, state);
        }
    }
}
