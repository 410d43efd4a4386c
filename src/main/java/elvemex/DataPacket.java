/*
 * Pairs a short code with a byte payload. Only the payload can be read, and the array is stored
 * and returned as given, without copying.
 */
package elvemex;

public class DataPacket
{
    private short code;
    private byte[] payload;
    
    public DataPacket(final short code, final byte[] payload) {
        this.code = code;
        this.payload = payload;
    }
    
    public byte[] getPayload() {
        return this.payload;
    }
}
