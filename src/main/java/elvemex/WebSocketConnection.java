/*
 * Fails every connect at once: connect calls the callback's onError synchronously, on the caller's
 * thread, with an IOException that names the url.
 */
package elvemex;

import java.io.IOException;
import okio.ByteString;

/**
 * The long connection over a WebSocket (an address whose type is neither tcp nor udp). The build
 * has no WebSocket client, so a connect reports an error at once and the caller retries as after
 * any failed connect; nothing is sent.
 */
public class WebSocketConnection extends EventCallback {

    public void connect(SendCallback callback, String url) {
        callback.onError(this, new IOException("WebSocket connection not available: " + url));
    }

    @Override
    public boolean onEvent(ByteString byteString) {
        // No frame is treated as handled.
        return false;
    }

    @Override
    public void onComplete() {
    }
}
