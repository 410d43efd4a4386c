/*
 * Cloneable, cancellable abstraction that opens an HttpResponse stream, takes an HttpCallback
 * listener, exposes a Timeout, and is built by Factory.
 */
package elvemex;

import elvemex.HttpConnection2.HttpResponse;

import java.io.IOException;

import okio.Timeout;

public interface Source extends Cloneable {
    HttpResponse openStream() throws IOException;

    void setListener(HttpCallback listener);

    void cancel();

    Timeout copy();

    interface Factory {
        Source create(HttpResponse response);
    }
}
