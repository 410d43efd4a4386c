// Stand-in for the SUD mini-game SDK (tech.sud.mgp), which is not served by Maven Central.
// Written from the app's callers: the handle through which the app answers a game's request.
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {

    void success(String dataJson);

    void failure(String dataJson);
}
