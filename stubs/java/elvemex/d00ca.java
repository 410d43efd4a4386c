// Stand-in for a channel handler's context in the channel library that the app carries under
// hidden names in this package (the first commit does not hold it): its channel (aad) and closing
// (dcac0dbaa). Written from SocketMessageHandler, its one caller.
package elvemex;

public interface d00ca {

    /** The channel this context belongs to. */
    Channel aad();

    /** Closes the channel. */
    void dcac0dbaa();

    interface Channel {
        /** Closes the channel. */
        void dcac0dbaa();
    }
}
