/*
 * Declares a byte sink that accepts array slices, flushes pending output and closes.
 */
package elvemex;

import java.io.IOException;

public interface ByteSink {

    public interface Tag{

    }

    public void write(byte[] data, int off  ,int length) throws IOException;

    public void  flush() throws IOException;

    public void close();

}
