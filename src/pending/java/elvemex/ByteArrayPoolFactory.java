/*
 * Byte array pool adapter: create allocates a new array, size is array length, max size 1.
 */
package elvemex;

public final class ByteArrayPoolFactory implements ObjectPool<byte[]> {

    @Override
    public Object create(int size) {
        return allocate(size);
    }

    @Override
    public int sizeOf(byte[] obj) {
        return obj.length;
    }

    public byte[] allocate(int length) {
        return new byte[length];
    }

    @Override
    public String getName() {
        return "ByteArrayPool";
    }

    @Override
    public int getMaxSize() {
        return 1;
    }
}
