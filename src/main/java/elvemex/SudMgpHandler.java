/*
 * Holds a DataHandler that receives JSON messages carrying cmd, state, an optional param and
 * dataJson, and routes them for the host, which must be a FsmHolder. A custom handler registered
 * for the state takes precedence; otherwise "game" messages are stored in the holder's game state
 * map and passed to its FSM callback, and "player" messages are stored per player key and passed
 * on the same way. Other commands get an error reply, and a default "{}" reply is sent whenever
 * nothing else has responded.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.core.ISudFSMMG;

public class SudMgpHandler {
    public DataHandler callback;
    public Marker2 host;

    public SudMgpHandler(Marker2 host) {
        this.host = host;
        // Builds the handler at construction, so callback is ready as soon as the object exists.
        initCallback();
    }

    /**
     * 接收到Signal通信信令
     */
    public final void initCallback() {
        callback = new DataHandler() {
            @Override
            public void handleData(JSONObject docObj) {
                String cmd = "";
                String state = "";
                String data = "";
                String param = "";
                // If a key other than "param" is missing, the fields read after it stay empty. A missing "cmd"
                // therefore ends up in the rejection branch below.
                try {
                    cmd = docObj.getString("cmd");
                    param = docObj.optString("param", "");
                    state = docObj.getString("state");
                    data = docObj.getJSONObject("dataJson").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The responder wraps the callback field; the cast requires host to be a FsmHolder
                // and throws ClassCastException otherwise.
                SudResponder responder = new SudResponder(callback);
                FsmHolder holder = (FsmHolder) host;
                // A message without "cmd" keeps "" and lands here, getting retCode -1.
                if (!cmd.equals("game") && !cmd.equals("player")) {
                    String result;
                    try {
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("retCode", -1);
                        resultObj.put("retMsg", "cmd not equals game or player");
                        result = resultObj.toString();
                    } catch (Exception e) {
                        // Fallback when building the error object fails; this text does not parse
                        // as JSON, so no reply is sent here and the final check decides.
                        result = e.toString();
                    }
                    try {
                        responder.success(new JSONObject(result).toString());
                    } catch (JSONException e) {
                        // 结果不是JSON时不回复
                    }
                } else {
                    // A custom handler for the state takes over the whole message; nothing is
                    // stored in the state maps then.
                    CustomStateHandler stateHandler = holder.customStateHandlers.get(state);
                    if (stateHandler != null) {
                        stateHandler.handle(responder, data);
                    } else if (cmd.equals("game")) {
                        // Stored before the FSM is reached, so the latest data per state is kept
                        // even when the FSM reference is empty; a newer message replaces older
                        // data.
                        holder.gameStateMap.put(state, data);
                        ISudFSMMG fsmmg = holder.fsmRef.get();
                        if (fsmmg != null) {
                            fsmmg.onGameStateChange(responder, state, data);
                        }
                    } else {
                        // Player states are keyed by param and then state, e.g. param "p1" and
                        // state "ready" store playerStateMap["p1"]["ready"] = data; a missing
                        // param uses "" as the key.
                        Map<String, String> playerStates = holder.playerStateMap.get(param);
                        if (playerStates == null) {
                            playerStates = new HashMap<>();
                            holder.playerStateMap.put(param, playerStates);
                        }
                        playerStates.put(state, data);
                        ISudFSMMG fsmmg = holder.fsmRef.get();
                        if (fsmmg != null) {
                            fsmmg.onPlayerStateChange(responder, param, state, data);
                        }
                    }
                }
                // Default empty-object reply for any branch that did not reply itself.
                if (!responder.responded) {
                    responder.success("{}");
                }
            }

            @Override
            public void handleSuccess() {

            }
        };
    }


}
