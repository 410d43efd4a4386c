/*
 * Instance wrappers around ByteEncoder and StringCodec; bytesToString encodes the bytes with
 * argument 2, then converts the result with StringCodec.convert.
 */
package elvemex;

public class EncodingHelper {
    public String bytesToString(byte[] bytes) {
        String encoded = ByteEncoder.encode(bytes, 2);
        return StringCodec.convert(encoded);
    }

    public String convertStringRaw(String s) {
        return StringCodec.convertRaw(s);
    }

    public String convertString(String s) {
        String result = StringCodec.convert(s);
        return result;
    }

}
