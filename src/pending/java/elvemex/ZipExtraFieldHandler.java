/*
 * Zip extra-field handler built on `AbstractBuffer` with a `TwoByteValue` of 22. On
 * central-directory data it sets the header from 4 and the length, then passes the two-byte value
 * read at offset + 2 to `lengthField`.
 */
package elvemex;

import java.util.zip.ZipException;

public class ZipExtraFieldHandler extends AbstractBuffer {
    public ZipExtraFieldHandler() {
        super(new TwoByteValue(22));
    }

    @Override
    public void parseCentralData(byte[] buf, final int offset, final int length) throws ZipException {
        setHeader(4, length);

        TwoByteValue.fromBytes(buf, offset);
        int crc = TwoByteValue.fromBytes(buf, offset + 2);
        lengthField.bytesOf(crc);
    }
}
