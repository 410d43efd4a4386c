/*
 * Marker interface adding no members to Netty's FutureListener contract.
 */
package elvemex;

public interface ChannelPromise2 extends io.netty.util.concurrent.FutureListener {
}
