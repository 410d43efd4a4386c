/*
 * Defines the listener for one send: a start notice, state and progress updates tagged with a
 * request id, then a ByteString result or an error.
 */
package elvemex;

import okio.ByteString;

public interface SendCallback {
    void onStart(EventCallback call);

    void onStateChanged(EventCallback call, int progress, String reqId);

    void onProgressChanged(EventCallback call, int progress, String reqId);

    void onSuccess(EventCallback call, ByteString result);

    void onError(EventCallback call, Throwable th);
}
