/*
 * Reads and writes multi-byte values at buffer indexes by leaving the raw memory access to
 * subclass hooks and swapping bytes around them when the buffer's order differs from the
 * platform's. Each public accessor first has the shared BackingArray check bounds or capacity,
 * then calls the matching abstract read or write hook, and applies the Short, Integer or Long
 * reverseBytes method when sameOrder is false. The order comparison is made once in the
 * constructor and cached, so it is not recomputed if order() later returns something else.
 */
package elvemex;

import java.nio.ByteOrder;

/**
 * 该类处理所有多字节读写操作，采用字节序感知策略 - 即每个方法会检测当前缓冲区的字节序，
 * 并根据平台原生字节序调整处理方式。
 *
 * 类中的重要字段和逻辑：
 *
 * sameOrder：该布尔值用于判断当前缓冲区的字节序是否与本地平台的字节序匹配。
 * ByteOrderCheck.NATIVE表示当前平台的原生字节序，而缓冲区的字节序由order()返回。
 * 如果这两者一致，则可以直接读取数据而不需要调整字节序。
 *
 * 字节序处理：
 * 根据sameOrder的值，方法会选择是否需要反转字节序。当sameOrder为true时，
 * 说明缓冲区字节序与本地平台一致，直接读取或写入数据；否则，会使用Long.reverseBytes
 * 等方法来调整字节序。
 *
 * 多种数据类型的读写：
 * 该类提供了用于读取和写入多种数据类型的方法，包括getLong、getInt、getShort、
 * 以及对应的writeInt和putInt等方法。
 *
 * 抽象方法：
 * readShort、writeIntAt、writeShortAt等方法为抽象方法，必须由子类实现。这个设计使得EndianAwareBuffer
 * 成为一个“模板类”，允许子类通过自定义这些具体的读写操作方法来实现不同的字节处理方式。
 */
abstract class EndianAwareBuffer extends BaseByteBuffer {

    private final BackingArray buffer;

    //判断当前平台的字节序与缓冲区的字节序是否一致
    private final boolean sameOrder;

    /**
     * sameOrder compares ByteOrderCheck.NATIVE with whether order() is big-endian, so the
     * comparison treats NATIVE as true for a big-endian platform.
     */
    EndianAwareBuffer(BackingArray backingArray) {
        super(backingArray);

        // The assert runs only when JVM assertions are enabled, so ByteOrderCheck.verify() is not
        // called in normal runs.
        assert ByteOrderCheck.verify();

        //将backingArray对象赋值给buffer
        this.buffer = backingArray;


        //检查当前字节流的字节序是否和本地平台的字节序一致
        this.sameOrder = (ByteOrderCheck.NATIVE == (order() == ByteOrder.BIG_ENDIAN));
    }



    //--------------------------------------------------------------------------
    // GET数据类型操作方法 start
    //--------------------------------------------------------------------------

    @Override
    public final long getLong(int index) {
        buffer.checkIndex(index, 8);
        // The hook reads the bytes in platform order; reversing them when the orders differ gives
        // the value in the buffer's order.
        long value = readLong(buffer, index);
        return sameOrder ? value : Long.reverseBytes(value);
    }

    @Override
    public final long getUnsignedInt(int index) {
        // Masking with 0xffffffffL widens without sign extension: an int of -1 becomes 4294967295.
        return getInt(index) & 0xffffffffL;
    }

    @Override
    public final int getInt(int index) {
        buffer.checkRange(index, 4);
        int value = readInt(buffer, index);
        return sameOrder ? value : Integer.reverseBytes(value);
    }

    @Override
    public final int getUnsignedShort(int index) {
        // The mask drops sign extension, so a short of -1 becomes 65535.
        return getShort(index) & 0xffff;
    }

    @Override
    public final short getShort(int index) {
        buffer.checkRange(index, 2);
        short value = readShort(buffer, index);
        return sameOrder ? value : Short.reverseBytes(value);
    }

    //--------------------------------------------------------------------------
    // GET数据类型操作方法 end
    //--------------------------------------------------------------------------
    @Override
    public final FastByteBuffer putShort(int index, int value) {
        buffer.checkRange(index, 2);
        // The int is narrowed to short before storing, so only the low 16 bits survive: 0x12345 is
        // stored as 0x2345.
        writeShortAt(buffer,index, (short) (sameOrder ? value : Short.reverseBytes((short) value)));
        return this;
    }

    @Override
    public final FastByteBuffer putInt(int index, int value) {
        buffer.checkRange(index, 4);
        writeIntAt(buffer, index, sameOrder ? value : Integer.reverseBytes(value));
        return this;
    }

    @Override
    public final FastByteBuffer writeInt(int value) {
        // This is the relative form: it makes room for four bytes, writes at the current position
        // and then advances position by four, whereas putInt writes at an explicit index and
        // leaves position alone.
        buffer.ensureCapacity(4);
        writeIntAt(buffer,buffer.position, sameOrder ? value : Integer.reverseBytes(value));
        buffer.position += 4;
        return this;
    }




    /**
     * Hooks deal only in platform-order values; any byte swap happens in the callers above, so a
     * hook that swapped as well would cancel it.
     */
    protected abstract short readShort(BackingArray buffer, int index);

    protected abstract void writeIntAt(BackingArray buffer, int index, int value);

    protected abstract void writeShortAt(BackingArray buffer, int index, short value);

    protected abstract int readInt(BackingArray buffer, int index);

    protected abstract long readLong(BackingArray buffer, int index);
}
