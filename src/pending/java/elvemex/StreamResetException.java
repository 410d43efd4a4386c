/*
 * Signals a reset stream as an IOException whose message and public errorCode both carry the given
 * code.
 */
package elvemex;

import java.io.IOException;

@SuppressWarnings("serial")
public final class StreamResetException extends IOException {
    public final StreamErrorCode errorCode;

    public StreamResetException(StreamErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
