/*
 * Pairs the encoded bytes with the socket address they are sent to.
 */
package elvemex;

/**
 * Something a ClientChannel can write: its bytes and where they go.
 */
public interface Writable extends Encoded {
    java.net.InetSocketAddress recipient();
}
