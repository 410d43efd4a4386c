// Stand-in for the SUD game runtime's command handler base: a runtime object that takes the game's
// commands, made by a Factory from the command's JSON (no game runtime runs here).
package elvemex;

import org.json.JSONObject;

public abstract class ParsedResult {
    public abstract void release();

    public abstract void onUpdate();

    public abstract boolean handleCommand(String command, JSONObject json);

    public abstract static class Factory {
        public abstract ParsedResult create(JSONObject json);
    }
}
