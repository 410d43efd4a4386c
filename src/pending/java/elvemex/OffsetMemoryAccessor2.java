/*
 * Reads and writes fixed-size values at native addresses found by adding a byte index to the
 * backing array's base address. Each override computes that address and passes it to NativeMemory.
 * The class overrides long, int and short reads and short and int writes; other accesses come from
 * EndianAwareBuffer.
 */
package elvemex;

    /**
     * An EndianAwareBuffer that reads and writes from a native memory address with an offset.
     */
    final class OffsetMemoryAccessor2 extends EndianAwareBuffer {

        OffsetMemoryAccessor2(BackingArray backingArray) {
            super(backingArray);
        }

        /**
         * The index is a byte offset, not an element count. For example, base 1000 and index 8
         * give address 1008.
         */
        private static long addressOf(BackingArray backingArray, int index) {
            return backingArray.baseAddress() + index;
        }

        @Override
        protected long readLong(BackingArray backingArray, int index) {
            long address = addressOf(backingArray, index);
            return NativeMemory.getLong(address);
        }

        @Override
        protected int readInt(BackingArray backingArray, int index) {
            return NativeMemory.getInt(addressOf(backingArray, index));
        }

        @Override
        protected short readShort(BackingArray backingArray, int index) {
            return NativeMemory.getShort(addressOf(backingArray, index));
        }

        @Override
        protected void writeShortAt(BackingArray backingArray, int index, short value) {
            long address = addressOf(backingArray, index);
            NativeMemory.putShort(address, value);
        }

        @Override
        protected void writeIntAt(BackingArray backingArray, int index, int value) {
            long address = addressOf(backingArray, index);
            NativeMemory.putInt(address, value);
        }
    }
