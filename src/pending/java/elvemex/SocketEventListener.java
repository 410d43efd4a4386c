package elvemex;

import okio.ByteString;

/**
 * Every callback is an empty default, so a subclass overrides only the events it handles; the rest
 * are silently ignored.
 */
public abstract class SocketEventListener {
    public void onOpen(SocketConnection socketConnection, HttpResponse httpResponse) {}

    public void onMessage(SocketConnection socketConnection, String str) {}

    public void onMessage(SocketConnection socketConnection, ByteString byteString) {}

    public void onClosing(SocketConnection socketConnection, int i, String str) {}

    public void onClosed(SocketConnection socketConnection, int i, String str) {}

    public void onFailure(SocketConnection socketConnection, Throwable th, HttpResponse httpResponse) {}
}
