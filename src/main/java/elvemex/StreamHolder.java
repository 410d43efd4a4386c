/*
 * Opens its stream on the first getStream call through openStream, then keeps and returns that
 * stream.
 */
package elvemex;

import android.content.Context;

import java.io.InputStream;

/**
 * openStream receives the context given at construction.
 */
@Deprecated
public abstract class StreamHolder {
    private Context context;
    private InputStream stream;

    public StreamHolder(Context context) {
        this.context = context;
    }

    public abstract InputStream openStream(Context context);

    public final void closeStream() {
        // The field keeps the stream after closing, so a later getStream returns the closed stream
        // instead of opening a new one.
        StreamUtils.closeQuietly(stream);
    }

    public InputStream getStream() {
        if (stream == null) {
            stream = openStream(context);
        }
        return stream;
    }
}
