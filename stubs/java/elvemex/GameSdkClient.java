// Stand-in for the SUD mini-game SDK's game client, which logs a player into a game (no game
// server here: it logs the login's outcome).
package elvemex;

import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.logger.SudLogger;

public class GameSdkClient {
    public static final String TAG = "SudMGP GameSdkClient";
    public boolean released;

    public static boolean isReleased(GameSdkClient client) {
        return client == null || client.released;
    }

    public void onLoginSuccess(GameInfo gameInfo) {
        SudLogger.d(TAG, "login success mgId=" + gameInfo.mgId);
    }

    public void onLoginFailed(int code, String message) {
        SudLogger.d(TAG, "login failed code=" + code + " msg=" + message);
    }
}
