package elvemex;

import okio.ByteString;

/**
 * The last step of a SocketClient channel: each message read reaches the SendCallback as
 * onSuccess, an error as onError, and the channel's close as onProgressChanged.
 */
public class ListenerHandler implements PipelineHandler {
    private final SendCallback callback;
    private final EventCallback client;

    public ListenerHandler(SendCallback callback, EventCallback client) {
        this.callback = callback;
        this.client = client;
    }

    @Override
    public Object read(Object message) {
        if (message instanceof ByteString) {
            callback.onSuccess(client, (ByteString) message);
        }
        return null;
    }

    @Override
    public void error(Throwable cause) {
        callback.onError(client, cause);
    }

    @Override
    public void closed() {
        callback.onProgressChanged(client, 0, "");
    }
}
