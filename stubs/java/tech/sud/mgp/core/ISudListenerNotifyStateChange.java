// Stand-in for the SUD mini-game SDK (tech.sud.mgp): told how a state sent to the game was taken.
package tech.sud.mgp.core;

public interface ISudListenerNotifyStateChange {

    void onSuccess(String dataJson);

    void onFailure(int code, String errInfo);
}
