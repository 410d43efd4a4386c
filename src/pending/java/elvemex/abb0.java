/*
 * Byte sink interface that is a WritableByteChannel and a ByteSink2. Most write methods return
 * abb0, so calls can be chained, and they may throw IOException. It also offers an OutputStream
 * view, a method that returns a dbaaba, and flush.
 */
package elvemex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

/**
 * 带缓冲区的字节写入通道
 */
public interface abb0 extends WritableByteChannel, ByteSink2 {
    long aad(adadaa source) throws IOException;

    abb0 aad(adadaa source, long byteCount) throws IOException;

    abb0 add0cddb() throws IOException;

    abb0 bacbc(String string) throws IOException;

    abb0 bacbc(ddbadb byteString) throws IOException;

    dbaaba bacbc();

    abb0 bad(long value) throws IOException;

    abb0 c0b0a(long value) throws IOException;

    abb0 ccdbaaca(int value) throws IOException;

    abb0 d0dc(int value) throws IOException;

    abb0 db0cdccb0(long value) throws IOException;

    abb0 dcac0dbaa(int value) throws IOException;

    abb0 dcdccd0c(int value) throws IOException;

    OutputStream dcddd0accc();

    abb0 dcddd0accc(byte[] source) throws IOException;

    abb0 dcddd0accc(byte[] source, int offset, int byteCount) throws IOException;

    abb0 dd0ddcb() throws IOException;

    @Override
    void flush() throws IOException;
}
