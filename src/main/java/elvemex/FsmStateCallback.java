/*
 * Callback receiving a state string with the handle it came with.
 */
package elvemex;

import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * 游戏状态通知事件监听
 */
public interface FsmStateCallback {
    public void onStateChanged(ISudFSMStateHandle fsmStateHandle, String state);
}
