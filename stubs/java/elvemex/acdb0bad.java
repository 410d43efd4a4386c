// Stand-in for the base of an inbound channel handler in the channel library that the app carries
// under hidden names in this package (the first commit does not hold it): a subclass is handed each
// message read (bacbc), the channel's going inactive, a user event (an idle state) and an error.
// Written from SocketMessageHandler, its one caller; no channel library runs in this build.
package elvemex;

public abstract class acdb0bad {

    protected abstract void bacbc(d00ca ctx, Object msg) throws Exception;

    /** The channel went inactive. */
    public void aad(d00ca ctx) throws Exception {
    }

    /** A user event reached the channel, such as an idle state. */
    public void aad(d00ca ctx, Object evt) throws Exception {
    }

    /** An error was raised on the channel. */
    public void aad(d00ca ctx, Throwable cause) throws Exception {
    }
}
