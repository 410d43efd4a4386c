// Stand-in for the SUD mini-game SDK's game controller: it hands state notifications to its
// listener and times out when none comes for a while (no game runs here).
package elvemex;

import android.os.Handler;
import android.os.Looper;

import tech.sud.mgp.logger.SudLogger;

public class GameController {
    public StateListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutTask = () -> SudLogger.d(FsmHolder.TAG, "game state timeout");

    public static class TimeoutController implements GameSession {
        public final GameController controller;

        public TimeoutController(GameController controller) {
            this.controller = controller;
        }
    }
}
