/*
 * Wraps another BinaryBuffer and forwards each listed operation to the instance returned by
 * delegate(). Methods that write or copy data return this wrapper, so chained calls keep going
 * through it. Queries, slices, channel results and NIO views return whatever the delegate returns.
 * The protected underscore accessors call the delegate's public getters and setters rather than
 * its own underscore versions.
 */
package elvemex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

@Deprecated
public class DelegatingByteBuf extends AbstractBinaryBuffer {
   /**
    * The buffer that every forwarded call reaches through delegate().
    */
   private BinaryBuffer delegate;

   @Override
   public BinaryBuffer delegate() {
      return this.delegate;
   }

   @Override
   public OptionsBuilder indexCursor() {
      return this.delegate().indexCursor();
   }

   @Override
   @Deprecated
   public ByteOrder getOrder() {
      return this.delegate().getOrder();
   }

   @Override
   public boolean isDirect() {
      return this.delegate().isDirect();
   }

   @Override
   public int capacity() {
      return this.delegate().capacity();
   }

   /**
    * Moves the delegate's reader index. Returns this wrapper instead of the delegate's return
    * value.
    */
   @Override
   public BinaryBuffer setReaderIndex(int readerIndex) {
      this.delegate().setReaderIndex(readerIndex);
      return this;
   }

   @Override
   public boolean hasArray() {
      return this.delegate().hasArray();
   }

   @Override
   public byte[] array() {
      return this.delegate().array();
   }

   @Override
   public int arrayOffset() {
      return this.delegate().arrayOffset();
   }

   @Override
   public boolean isReadable() {
      return this.delegate().isReadable();
   }

   @Override
   public long readUnsignedInt() {
      return this.delegate().readUnsignedInt();
   }

   @Override
   public byte getByte(int index) {
      return this.delegate().getByte(index);
   }

   @Override
   protected byte _getByte(int index) {
      // Like getByte, this hook goes through the delegate's public getter.
      return this.delegate().getByte(index);
   }

   @Override
   public short getShort(int index) {
      return this.delegate().getShort(index);
   }

   @Override
   protected short _getShort(int index) {
      return this.delegate().getShort(index);
   }

   @Override
   public int getInt(int index) {
      return this.delegate().getInt(index);
   }

   @Override
   protected int _getInt(int index) {
      return this.delegate().getInt(index);
   }

   @Override
   public int readUnsignedMediumAt(int index) {
      return this.delegate().readUnsignedMediumAt(index);
   }

   @Override
   protected int _readUnsignedMediumAt(int index) {
      return this.delegate().readUnsignedMediumAt(index);
   }

   @Override
   public long getLong(int index) {
      return this.delegate().getLong(index);
   }

   @Override
   protected long _getLong(int index) {
      return this.delegate().getLong(index);
   }

   @Override
   public BinaryBuffer slice(int index, int length) {
      return this.delegate().slice(index, length);
   }

   @Override
   public BinaryBuffer getBytes(int index, BinaryBuffer dst, int dstIndex, int length) {
      // Drops the delegate's return value and returns this wrapper so chaining stays on it.
      this.delegate().getBytes(index, dst, dstIndex, length);
      return this;
   }

   @Override
   public BinaryBuffer getBytes(int index, byte[] dst, int dstIndex, int length) {
      this.delegate().getBytes(index, dst, dstIndex, length);
      return this;
   }

   @Override
   public int setBytes(int index, ScatteringByteChannel in, int length) throws IOException {
      // Returns the delegate's int result unchanged. An IOException from the channel propagates to
      // the caller.
      return this.delegate().setBytes(index, in, length);
   }

   @Override
   public BinaryBuffer setByte(int index, int value) {
      // Every setter follows this pattern: write through the delegate, then return this wrapper.
      this.delegate().setByte(index, value);
      return this;
   }

   @Override
   protected void _setByte(int index, int value) {
      this.delegate().setByte(index, value);
   }

   @Override
   public BinaryBuffer setShort(int index, int value) {
      this.delegate().setShort(index, value);
      return this;
   }

   @Override
   protected void _setShort(int index, int value) {
      this.delegate().setShort(index, value);
   }

   @Override
   public BinaryBuffer setInt(int index, int value) {
      this.delegate().setInt(index, value);
      return this;
   }

   @Override
   protected void _setInt(int index, int value) {
      this.delegate().setInt(index, value);
   }

   @Override
   public BinaryBuffer setBytes(int index, byte[] src, int srcIndex, int length) {
      this.delegate().setBytes(index, src, srcIndex, length);
      return this;
   }

   @Override
   public BinaryBuffer setBytes(int index, BinaryBuffer src, int srcIndex, int length) {
      this.delegate().setBytes(index, src, srcIndex, length);
      return this;
   }

   @Override
   public int getBytes(int index, GatheringByteChannel out, int length) throws IOException {
      return this.delegate().getBytes(index, out, length);
   }

   @Override
   public int refCnt() {
      // The reference count is read from the delegate.
      return this.delegate().refCnt();
   }

   @Override
   public ByteBuffer[] nioBuffers(int index, int length) {
      // The NIO buffers come from the delegate directly, for the index and length given.
      return this.delegate().nioBuffers(index, length);
   }

   /**
    * Protected, so only subclasses or this package create instances. Passes 0 to the
    * AbstractBinaryBuffer constructor.
    */
   protected DelegatingByteBuf() {
      super(0);
   }
}
