/*
 * Callbacks that a connection's owner invokes across its life; implementers receive each decoded
 * message as text through onMessage.
 */
package elvemex;

/**
 * What ConnectionManager reports of one connection: opened, a decoded message, closing (the
 * connect failed), closed, and an error (ipError when there was no address to connect to).
 */
public interface ConnectCallback {

    void onOpen();

    void onMessage(String text);

    void onClosing();

    void onClosed();

    void onError(boolean ipError, String message);
}
