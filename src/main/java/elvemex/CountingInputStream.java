/*
 * Wraps another stream and adds the number of bytes each read returns to a public running total,
 * leaving end-of-stream results (-1) out of the count.
 */
package elvemex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Count the number of bytes read from the stream.
 */
public class CountingInputStream extends FilterInputStream {
    public long bytesRead;

    @Override
    public int read() throws IOException {
        int result = in.read();
        if (result >= 0) {
            bytesRead++;
        }
        return result;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        // A zero-length request returns 0 without touching the wrapped stream, so nothing is
        // counted.
        if (length == 0) {
            return 0;
        }
        int result = in.read(bytes, offset, length);
        if (result >= 0 && result != -1) {
            bytesRead += result;
        }
        return result;
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        // Goes through the overridden three-argument read so counting happens in one place.
        return read(bytes, 0, bytes.length);
    }

    public CountingInputStream(InputStream in) {
        super(in);
    }
}
