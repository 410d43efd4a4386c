/*
 * Declares a byte-buffer contract: absolute reads and writes by index, reader and writer indexes,
 * capacity queries, NIO ByteBuffer views, and transfers to and from NIO channels. Every member
 * except attach is abstract, so a subclass supplies all behaviour. attach is the one bridge to
 * Attachable and routes through wrapObject. Because equals, hashCode, toString and compareTo are
 * redeclared abstract, each concrete subclass has to implement them itself.
 */
package elvemex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

public abstract class DataBuffer implements Comparable<DataBuffer>, Attachable {
  /**
   * Returns whatever wrapObject produces for the hint, so attach behaves exactly as each
   * subclass's wrapObject does.
   */
  @Override
  public Attachable attach(Object hint) {
    return wrapObject(hint);
  }

  public abstract int readUnsignedByte(int index);
  
  public abstract ByteBuffer nioBuffer();
  
  public abstract DataBuffer copy();
  
  public abstract ByteBuffer[] nioBuffers(int index, int length);
  
  public abstract OptionsBuilder indexCursor();
  
  public abstract DataBuffer skipTo(int index);
  
  public abstract ByteBuffer nioBufferRange(int index, int length);
  
  public abstract ByteBuffer[] nioBuffersAll();
  
  public abstract int readerIndex();
  
  /**
   * The four channel methods declare IOException, so errors from the channel reach the caller.
   */
  public abstract int writeChannelAt(int index, GatheringByteChannel channel, int length) throws IOException;
  
  public abstract int readChannelAt(int index, ScatteringByteChannel channel, int length) throws IOException;
  
  public abstract int writeChannel(GatheringByteChannel channel, int length) throws IOException;
  
  public abstract int readChannel(ScatteringByteChannel channel, int length) throws IOException;
  
  public abstract DataBuffer skipBytes(int length);
  
  public abstract DataBuffer slice(int index, int length);
  
  public abstract DataBuffer copyFrom(int index, DataBuffer src, int srcIndex, int length);
  
  public abstract DataBuffer putBytes(int index, byte[] src, int srcIndex, int length);
  
  public abstract DataBuffer wrapObject(Object hint);
  
  /**
   * Deprecated together with getOrder below. Both deal in ByteOrder, whereas withOrder takes an
   * int.
   */
  @Deprecated
  public abstract DataBuffer setOrder(ByteOrder order);
  
  public abstract DataBuffer writeBuf(DataBuffer src);
  
  public abstract DataBuffer writeBufRange(DataBuffer src, int srcIndex, int length);
  
  public abstract DataBuffer writeBytes(byte[] src);
  
  public abstract long readLong(int index);
  
  /**
   * Sets both indexes in one call, unlike setReaderIndex, which sets only the reader index.
   */
  public abstract DataBuffer setIndex(int readerIndex, int writerIndex);
  
  public abstract int capacity();
  
  public abstract int writerIndex();
  
  /**
   * Redeclared here even though Comparable already requires it, which keeps the ordering in the
   * subclass's hands.
   */
  public abstract int compareTo(DataBuffer other);
  
  public abstract DataBuffer setReaderIndex(int index);
  
  public abstract DataBuffer compare(int index, int value);
  
  public abstract DataBuffer copyTo(int index, DataBuffer dst, int dstIndex, int length);
  
  public abstract DataBuffer getBytes(int index, byte[] dst, int dstIndex, int length);
  
  public abstract DataBuffer readBytes(byte[] dst);
  
  public abstract int readUnsignedMedium(int index);
  
  public abstract ByteBuffer nioBufferAt(int index, int length);
  
  public abstract boolean isDirect();
  
  @Deprecated
  public abstract ByteOrder getOrder();
  
  public abstract DataBuffer withOrder(int value);
  
  public abstract int writableBytes();
  
  public abstract byte readByte(int index);
  
  public abstract int readableBytes();
  
  public abstract DataBuffer fillBytes(int index, int length);
  
  public abstract long getLong(int index);
  
  public abstract DataBuffer discardReadBytes();
  
  public abstract boolean hasArray();
  
  public abstract DataBuffer ensureCapacity(int minWritableBytes);
  
  public abstract long readUnsignedInt();
  
  public abstract DataBuffer setShortAt(int index, int value);
  
  public abstract short readShort(int index);
  
  public abstract int arrayOffset();
  
  public abstract byte[] array();
  
  public abstract int readMediumLE(int index);
  
  public abstract DataBuffer clear();
  
  public abstract int maxWritableBytes();
  
  public abstract int readUnsignedMediumAt(int index);
  
  public abstract boolean isReadOnly();
  
  public abstract int maxCapacity();
  
  public abstract DataBuffer retain();
  
  public abstract DataBuffer setInt(int index, int value);
  
  public abstract short getShort(int index);
  
  public abstract int readIntLE();
  
  public abstract DataBuffer discardBytes(int length);
  
  public abstract boolean isWritable();
  
  /**
   * Declaring equals abstract stops concrete subclasses from inheriting Object's identity
   * comparison, so each one must define equality.
   */
  @Override
  public abstract boolean equals(Object other);
  
  /**
   * Abstract for the same reason as equals, so each subclass defines hashing itself.
   */
  @Override
  public abstract int hashCode();
  
  @Override
  public abstract String toString();
}
