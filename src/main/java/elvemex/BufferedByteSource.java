/*
 * Declares a buffered byte reader that is both an okio Source and an NIO ReadableByteChannel, with
 * its okio Buffer exposed. It offers fixed-width reads with little-endian variants, text and
 * number reads, and checks on how much data is available.
 */
package elvemex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import okio.Buffer;
import okio.ByteString;
import okio.Source;

/**
 * Implementations must serve both okio reads and ByteBuffer channel reads over the same bytes.
 */
public interface BufferedByteSource extends ReadableByteChannel,  Source{

    /**
     * Returns this source's internal buffer.
     */
    Buffer buffer();

    long readHexadecimalUnsignedLong() throws IOException;
    short readShort() throws IOException;
    long indexOf(byte b) throws IOException;
    String readString(Charset charset) throws IOException;
    /**
     * Unlike request, which returns a boolean, require returns nothing and can throw IOException.
     */
    void require(long byteCount) throws IOException;
    void readFully(byte[] sink) throws IOException;

    /** Returns true if there are no more bytes in this source. */
    boolean exhausted() throws IOException;

    boolean rangeEquals(long offset, ByteString bytes) throws IOException;
    int readInt() throws IOException;
    byte readByte() throws IOException;
    String readUtf8(long byteCount) throws IOException;
    int readIntLe() throws IOException;
    ByteString readByteString(long byteCount) throws IOException;
    short readShortLe() throws IOException;
    byte[] readByteArray(long byteCount) throws IOException;
    long readLongLe() throws IOException;
    String readUtf8Line(long newline) throws IOException;
    long readDecimalLong() throws IOException;

    byte[] readByteArray() throws IOException;
    String readUtf8All() throws IOException;

    boolean request(long byteCount) throws IOException;
    long readLong() throws IOException;

    void skip(long byteCount) throws IOException;

    void readFully(Buffer sink, long byteCount) throws IOException ;

    /**
     * Returns an input stream that reads from this source.
     */
    InputStream inputStream();

}
