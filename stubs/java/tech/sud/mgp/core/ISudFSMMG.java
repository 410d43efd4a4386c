// Stand-in for the SUD mini-game SDK (tech.sud.mgp): the events a running game sends to the app.
package tech.sud.mgp.core;

public interface ISudFSMMG {

    void onGameStarted();

    void onGameDestroyed();

    void onExpireCode(ISudFSMStateHandle handle, String dataJson);

    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);

    void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson);

    void onGameLog(String dataJson);

    void onGameLoadingProgress(int stage, int retCode, int progress);
}
