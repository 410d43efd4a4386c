/*
 * Reads values of up to 63 bits from a byte stream. Whole bytes are buffered in cachedBits, and
 * bitCount tracks how many of those bits are still unread. In little-endian order each new byte
 * goes above the buffered bits and values are taken from the low end. In big-endian order new
 * bytes are shifted in at the bottom and values are taken from just below the top unread bit.
 * readBits first fills the buffer, then either serves the request through readCachedBits or, when
 * the buffer is nearly full but still short, splices in part of one extra byte.
 */
package elvemex;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class BitInputStream implements Closeable
{
    public final CountingInputStream input;
    public final ByteOrder byteOrder;
    /**
     * In big-endian order only the lowest bitCount bits are unread, with the oldest bits highest;
     * any higher bits are stale and are masked off when read.
     */
    public long cachedBits = 0L;
    public int bitCount = 0;
    /**
     * MASKS[i] has its low i bits set; the static block fills entries 1 to 63 and MASKS[0] stays
     * 0.
     */
    public static final long[] MASKS = new long[64];

    public long readBits(int count) throws IOException {
        if (count < 0 || count > 63)
        {
            throw new IllegalArgumentException("count must not be negative or greater than 63");
        }
        boolean eof = false;
        // The loop stops once bitCount reaches 57 or more, so adding one more byte can never push
        // bitCount past 64, the width of cachedBits.
        while (this.bitCount < count && this.bitCount < 57) {
            long nextByte = this.input.read();
            if (nextByte < 0) {
                eof = true;
                break;
            }
            if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
                this.cachedBits = (this.cachedBits | (nextByte << this.bitCount));
            } else {
                this.cachedBits <<= 8;
                this.cachedBits |= nextByte;
            }
            this.bitCount += 8;
        }
        // End of stream during filling returns -1 even if some bits are already cached; those bits
        // stay buffered.
        if (eof) {
            return -1L;
        }
        final int overflowBits;
        long bitsOut;
        // This branch is reached only when bitCount is 57 or more but still below count. Example:
        // bitCount 58 and count 63 give overflowBits 5, so 5 bits come from a new byte and its
        // other 3 bits become the new cache.
        if (this.bitCount < count) {
            overflowBits = count - this.bitCount;
            int bitsCached = 8 - overflowBits;
            long nextByte = this.input.read();
            if (nextByte < 0) {
                return nextByte;
            }
            // bits of the new byte that are kept for the next read
            long leftover;
            if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
                long mask = MASKS[overflowBits];
                this.cachedBits |= (nextByte & mask) << this.bitCount;
                nextByte >>>= overflowBits;
                long leftoverMask = MASKS[bitsCached];
                leftover = nextByte & leftoverMask;
            } else {
                this.cachedBits <<= overflowBits;
                long mask = MASKS[overflowBits];
                this.cachedBits |= (nextByte >>> bitsCached) & mask;
                mask = MASKS[bitsCached];
                leftover = nextByte & mask;
            }
            long mask = MASKS[count];
            bitsOut = cachedBits & mask;
            this.cachedBits = leftover;
            this.bitCount = bitsCached;
        } else {
            bitsOut = readCachedBits(count);
        }
        return bitsOut;
    }

    public BitInputStream(InputStream in, ByteOrder byteOrder) {
        this.input = new CountingInputStream(in);
        this.byteOrder = byteOrder;
    }

    @Override
    public void close() throws IOException {
        this.input.close();
    }

    /**
     * Precondition: bitCount >= count. Little-endian takes the low count bits and shifts them out.
     * Big-endian takes the count bits just below the top unread bit and leaves them in place,
     * relying on bitCount to skip them later. Little-endian example: cachedBits 0b10110110,
     * bitCount 8, count 3 returns 0b110 and leaves 0b10110 with bitCount 5.
     */
    public final long readCachedBits(int count) {
        long bitsOut;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            long mask = MASKS[count];
            bitsOut = cachedBits & mask;
            this.cachedBits >>>= count;
        } else {
            long mask = MASKS[count];
            bitsOut = (this.cachedBits >> (this.bitCount - count)) & mask;
        }
        this.bitCount -= count;
        return bitsOut;
    }

    static
    {
        for (int i = 1; i <= 63; i++) {
            MASKS[i] = (MASKS[i - 1] << 1) + 1L;
        }
    }
}
