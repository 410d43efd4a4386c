package elvemex;

import java.io.IOException;

/**
 * A source that opens an HTTP response stream, reports to a listener, and can be cancelled.
 */
public interface Source extends Cloneable {
    HttpResponse openStream() throws IOException;

    void setListener(SourceListener listener);

    void cancel();

    Timeout copy();

    interface Factory {
        /**
         * Builds a source for the given response.
         */
        Source create(Response response);
    }
}
