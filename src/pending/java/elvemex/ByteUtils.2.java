package elvemex;

public class ByteUtils {
    
    /**
     * Big-endian: 0x01020304 gives {1, 2, 3, 4}; negatives come out in two's complement.
     */
    public static byte[] intToBytes( int value ) 
    { 
        byte[] byteRet = new byte[4]; 
        byteRet[3] = (byte) (value % 256);
        value = value >> 8;
        byteRet[2] = (byte) (value % 256);
        value = value >> 8; 
        byteRet[1] = (byte) (value % 256); 
        value = value >> 8;
        byteRet[0] = (byte) (value % 256); 
        return byteRet; 
    } 
}
