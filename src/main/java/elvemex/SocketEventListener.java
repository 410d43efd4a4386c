/*
 * Base for socket callbacks where every method is an empty default, so a subclass overrides only
 * the events it cares about and ignores the rest.
 */
package elvemex;

import elvemex.HttpConnection2.HttpResponse;
import okio.ByteString;

public abstract class SocketEventListener {
    public void onOpen(SocketClient socketConnection, HttpResponse httpResponse) {}

    public void onMessage(SocketClient socketConnection, String text) {}

    /**
     * Binary payloads arrive here as an okio ByteString, while text payloads go to the String
     * overload.
     */
    public void onMessage(SocketClient socketConnection, ByteString byteString) {}

    public void onClosing(SocketClient socketConnection, int code, String reason) {}

    public void onClosed(SocketClient socketConnection, int code, String reason) {}

    public void onFailure(SocketClient socketConnection, Throwable throwable, HttpResponse httpResponse) {}
}
