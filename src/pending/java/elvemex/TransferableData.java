/*
 * Declares a data source that reports a size and a current position and can transfer its contents
 * to a writable byte channel from a given position, returning a long count.
 */
package elvemex;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface TransferableData extends DataSource {
    public long getSize();
    public long transferTo(WritableByteChannel writableByteChannel, long position) throws IOException;
    public long getPosition();
}
