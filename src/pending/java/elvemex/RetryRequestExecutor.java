/*
 * Runs a request in a loop and retries only when a ReconnectException asks for a reconnect, with
 * retryMode set to 1 and prepareRetry called first. Any other I/O error fails the request state,
 * adds the attempt to the client's retryCodes and is rethrown. A closed state ends the loop by
 * throwing InterruptSignal.SIGNAL_INSTANCE. length also fails the state on error.
 */
package elvemex;

import java.io.IOException;

public class RetryRequestExecutor implements LengthProbe, RequestExecutor {
    @Override
    public HttpConnection2.HttpResponse execute(HttpRequest request) throws IOException {
        RequestState state = request.state;
        while (true) {
            try {
                if (state.isClosed()) throw InterruptSignal.SIGNAL_INSTANCE;
                return request.execute();
            } catch (IOException e) {
                if (e instanceof ReconnectException) {
                    // Reconnect requested: switch the retry mode and try again.
                    request.retryMode = 1;
                    request.prepareRetry();
                } else {
                    request.state.fail(e);
                    request.state.getClient().retryCodes.add(request.attempt);
                    throw e;
                }
            }
        }
    }

    @Override
    public long length(HttpRequest request) throws IOException {
        try {
            return request.getContentLength();
        } catch (IOException e) {
            request.state.fail(e);
            throw e;
        }
    }
}
