package elvemex;

/**
 * 数据存储器.
 */
public class AudioBuffer {

    /** 数据 */
    public final byte[] data;

    /**
     * Not set by the constructor; both fields start at 0 and are left to the caller.
     */
    public int capacity;

    public int size;

    /**
     * 实例化
     *
     * @param len 数据数组的长度
     */
    public AudioBuffer(int len) {

        data = new byte[len];
    }
}
