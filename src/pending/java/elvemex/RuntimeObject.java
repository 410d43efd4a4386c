/*
 * Base for runtime objects with abstract start and stop hooks, plus command, update and reset
 * hooks that do nothing by default. sendCommand reports back through the native player.
 */
package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.runtime.launcherInterface.INativePlayer;

public abstract class RuntimeObject {
    public int objId = 0;
    public RuntimeObjectHost owner;

    public abstract void onStart();

    public abstract void onStop();

    public boolean handleCommand(String cmd, JSONObject arg) {
        return false;
    }

    public void onUpdate(JSONObject change) throws JSONException {
    }

    public void onReset() {
    }

    // 通过原生播放器发送 RTObjMsg 消息
    public final void sendCommand(String cmd, JSONObject data) {
        try {
            // The message shape is {"obj": objId, "cmd": cmd, "data": data}, with data left out
            // when null. owner must be set, and a missing core or native player drops the message
            // silently.
            JSONObject submitJson = new JSONObject();
            submitJson.put("obj", objId);
            submitJson.put("cmd", cmd);
            if (data != null) {
                submitJson.put("data", data);
            }
            RuntimeCore core = owner.core;
            if (core != null) {
                String message = submitJson.toString();
                INativePlayer nativePlayer = core.nativePlayer;
                if (nativePlayer != null) {
                    nativePlayer.callSudInterface("RTObjMsg", message);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    public static abstract class Factory {
        public abstract RuntimeObject create(JSONObject role);
    }
}
