/*
 * Computes lowercase hexadecimal MD5 digests of files, strings and byte arrays, all through one
 * static MessageDigest created when the class loads. Because that instance is shared, md5File and
 * md5(byte[]) are synchronized on the class, and each ends with digest(), which also resets the
 * instance for the next caller. Every result goes through digestToHex, toHex and byteToHex, which
 * turn each byte into two hex characters.
 */
package elvemex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util{

    private static MessageDigest digest = null;
    private static final String HEX_DIGITS[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
    

    static{
        try{
            digest = MessageDigest.getInstance( "MD5" );
        }catch ( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
    }
    

    /**
     * 获取文件MD5
     * @param file
     * @return
     */
    public static synchronized String md5File(File file) {
        FileInputStream in = null;
        FileChannel ch = null;
        try {
            in = new FileInputStream(file);
            ch = in.getChannel();
            // The whole file is mapped read-only from offset 0 to its current length, and update
            // consumes all of the buffer's remaining bytes.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            digest.update(byteBuffer);
            return digestToHex(digest.digest());
        } catch (IOException e) {
            // On an IOException from opening, mapping or hashing, the trace is printed and the
            // method falls through to return an empty string.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ch != null) {
                try {
                    ch.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
    
    
    /**
     * 获取string MD5
     * 
     * @param string
     * @return
     */
    public static String md5( String string )
    {
        // Encodes with the platform default charset; the lock is taken in md5(byte[]).
        return md5(string.getBytes());
    }
    
    /**
     * 获取bytes MD5
     * 
     * @param bytes
     * @return
     */
    public static synchronized String md5( byte[] bytes)
    {
        digest.update(bytes);
        
        return digestToHex(digest.digest());
    }
    
    
    
    /**
     * byte arrays to hex
     * @param bytes
     * @return
     */
    public static String digestToHex(byte[] bytes){
        
        return toHex(bytes, 0, bytes.length);
    }
    /**
     * byte array to hex (from begin to (begin + len))
     * @param bytes
     * @param begin
     * @param len
     * @return
     */
    public static String toHex(byte[] bytes, int begin, int len){

        StringBuilder result = new StringBuilder();
        // Covers indices begin through begin + len - 1, so len 0 gives an empty string.
        for(int i = begin; i < begin + len; i++)
            result.append(byteToHex(bytes[i]));
        
        return result.toString();
    }
    /**
     * byte to hex
     * @param b
     * @return
     */
    public static String byteToHex(byte b){
        
        // Masking keeps negative bytes in range: for (byte) 0xAB the high nibble 0xA gives "a" and
        // the low nibble 0xB gives "b", so the result is "ab".
        return HEX_DIGITS[(b & 0xf0) >> 4] + HEX_DIGITS[(b & 0x0f)];
    }
    

}
