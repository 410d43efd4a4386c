// Stand-in for the SUD mini-game SDK (tech.sud.mgp): a loaded game as the app drives it.
package tech.sud.mgp.core;

import android.view.View;

public interface ISudFSTAPP {

    View getGameView();

    boolean pauseMG();

    boolean stopMG();

    boolean destroyMG();

    void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    void updateCode(String code, ISudListenerNotifyStateChange listener);
}
