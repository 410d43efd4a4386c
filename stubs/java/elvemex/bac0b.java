// Stand-in for the idle-state event of the channel library that the app carries under hidden names
// in this package (the first commit does not hold it): which side went idle (aad). Written from
// SocketMessageHandler, its one caller.
package elvemex;

public class bac0b {
    private final aaadcacaa state;

    public bac0b(aaadcacaa state) {
        this.state = state;
    }

    public aaadcacaa aad() {
        return state;
    }
}
