// Stand-in for the SUD mini-game SDK's listener of a game's state notifications.
package elvemex;

public interface StateListener {
    void onReceive(String state);
}
