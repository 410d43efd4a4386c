/*
 * Parses zip extra field 21. It checks that the data is at least four bytes long, runs the parent
 * parse, then reads two-byte values at offset and offset + 2.
 */
package elvemex;

import java.util.zip.ZipException;

public class ExtraField21 extends AbstractBuffer {

    public ExtraField21() {
        super(new TwoByteValue(21));
    }

    @Override
    public void parseData(byte[] data, int offset, int length) throws ZipException {
        requireMinLength(4, length);
        super.parseData(data, offset, length);
        TwoByteValue.fromBytes(data, offset);
        AbstractBuffer.CodeTable.bytesOf(TwoByteValue.fromBytes(data, offset + 2));
    }
}
