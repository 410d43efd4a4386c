/*
 * Input stream base that keeps a running total of bytes read and ignores the -1 end-of-stream
 * value.
 */
package elvemex;

import java.io.InputStream;

public abstract class CountingInputStream2 extends InputStream
{
    public long bytesRead = 0;

    public void addBytesRead(int b) {
        if (b != -1) {
            bytesRead += b;
        }
    }

}
