// Stand-in for the SUD mini-game SDK (tech.sud.mgp), which is not served by Maven Central and
// runs its games in native code. Set-up always works; a loaded game is an empty view that starts
// at once, keeps the states the app sends and ends when destroyed. No game is drawn or played.
// The start is told as the SDK tells it: through its state handler (GameStartedHandler, which the
// app carries in elvemex), which the game's FsmHolder joins to the app's ISudFSMMG.
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elvemex.FsmHolder;
import elvemex.GameStartedHandler;

public class SudMGP {
    private static boolean initialized;

    /**
     * appKey and isTestEnv are ignored and only an empty appId fails, with the listener called
     * before initSDK returns, whereas the SUD SDK authenticates the appId and appKey first.
     */
    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        if (appId == null || appId.isEmpty()) {
            if (listener != null) {
                listener.onFailure(-1, "appId is empty");
            }
            return;
        }
        initialized = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * userId, roomId, mgId and language are ignored, and this game never calls onGetGameViewInfo,
     * onGetGameCfg or onGameLoadingProgress, which games under the SUD SDK call while they load.
     */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId, String language, ISudFSMMG fsmMG) {
        if (!initialized || activity == null) {
            return null;
        }
        StandInGame game = new StandInGame(activity, code, fsmMG);
        FsmHolder holder = new FsmHolder(activity);
        holder.fsmRef = new WeakReference<>(fsmMG);
        new Handler(Looper.getMainLooper()).post(() -> new GameStartedHandler(holder).onStateChanged(game, "{}"));
        return game;
    }

    static final class StandInGame implements ISudFSTAPP, ISudFSMStateHandle {
        private final FrameLayout view;
        private final ISudFSMMG fsmMG;
        private final Map<String, String> states = new LinkedHashMap<>();
        private final List<String> answers = new ArrayList<>();
        private String code;
        private boolean destroyed;

        StandInGame(Activity activity, String code, ISudFSMMG fsmMG) {
            this.view = new FrameLayout(activity);
            this.code = code;
            this.fsmMG = fsmMG;
        }

        @Override
        public void success(String dataJson) {
            answers.add(dataJson);
        }

        @Override
        public void failure(String dataJson) {
            answers.add(dataJson);
        }

        @Override
        public View getGameView() {
            return destroyed ? null : view;
        }

        @Override
        public boolean pauseMG() {
            return !destroyed;
        }

        @Override
        public boolean stopMG() {
            return !destroyed;
        }

        @Override
        public boolean destroyMG() {
            if (destroyed) {
                return false;
            }
            destroyed = true;
            fsmMG.onGameDestroyed();
            return true;
        }

        @Override
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            if (destroyed) {
                if (listener != null) {
                    listener.onFailure(-1, "game destroyed");
                }
                return;
            }
            states.put(state, dataJson);
            if (listener != null) {
                listener.onSuccess("{}");
            }
        }

        @Override
        public void updateCode(String code, ISudListenerNotifyStateChange listener) {
            this.code = code;
            if (listener != null) {
                listener.onSuccess("{}");
            }
        }
    }
}
