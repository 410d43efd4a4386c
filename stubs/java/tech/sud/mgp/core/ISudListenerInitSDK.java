// Stand-in for the SUD mini-game SDK (tech.sud.mgp): told whether SDK set-up worked.
package tech.sud.mgp.core;

public interface ISudListenerInitSDK {

    void onSuccess();

    void onFailure(int code, String errInfo);
}
