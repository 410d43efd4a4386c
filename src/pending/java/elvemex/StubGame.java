/*
 * Meets the ISudFSTAPP interface without any game runtime behind it. The constructor ignores its
 * arguments, and every lifecycle, audio and code-update method does nothing. The state getters and
 * getGameView return null, and destroyMG returns false.
 */
package elvemex;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;

import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;
import tech.sud.mgp.logger.SudLogger;

public class StubGame implements ISudFSTAPP {
    /**
     * Log tag made of a fixed prefix and this class's simple name.
     */
    public static final String TAG = "SudMGP " + StubGame.class.getSimpleName();

    public StubGame(Activity activity, String initArgument, FrameLayout frameLayout, Marker2 iSudFSMMG) {
    }

    @Override
    public String getPlayerState(String userId, String stateKey) {
        return null;
    }

    @Override
    public String getGameState(String stateKey) {
        return null;
    }

    @Override
    public void pushAudio(ByteBuffer buffer, int bitsPerSample) {
    }

    @Override
    public boolean destroyMG() {
        return false;
    }

    @Override
    public void notifyStateChange(String jsonStr, String msdkExtInfo, ISudListenerNotifyStateChange callback) {
    }

    /**
     * Writes a debug log line under TAG and returns no view, so a caller cannot attach a game
     * view.
     */
    @Override
    public View getGameView() {
        SudLogger.d(TAG, "Unity runtime");
        return null;
    }

    @Override
    public void stopMG() {
    }

    @Override
    public void updateCode(String jsCode, ISudListenerNotifyStateChange callback) {
    }

    @Override
    public void startMG() {
    }

    @Override
    public void pauseMG() {
    }

    @Override
    public void reloadMG() {
    }

    @Override
    public void playMG() {
    }
}
