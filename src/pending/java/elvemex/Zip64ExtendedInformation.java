/*
 * Holds the Zip64 extended information extra field, header id 0x0001, as up to four optional
 * values: uncompressed size, compressed size and relative header offset of 8 bytes each, and a
 * 4-byte disk start number. The parse methods fill these fields from raw bytes. The build methods
 * write back only the fields that are set, in that fixed order, with lengths computed to match.
 * The local file header form carries both sizes or nothing.
 */
package elvemex;

import java.util.zip.ZipException;

public class Zip64ExtendedInformation implements ByteBufferSource {
    /*
     *  <p>The content of this field is:</p>
     *  <ul>
     *  <li>Original size      (8 bytes)</li>
     *  <li>Compressed size    (8 bytes)</li>
     *  <li>Relative Header Offset   (8 bytes)</li>
     *  <li>Disk Start Number      (4 bytes)</li>
     *  </ul>
     */

    public static final TwoByteValue headerId = new TwoByteValue(0x0001);
    public static final byte[] EMPTY_BYTES = new byte[0];

    public EightByteValue uncompressedSize;
    public EightByteValue compressedSize;
    public EightByteValue relativeHeaderOffset;
    public FourByteValue diskNumberStart;
    public byte[] rawCentralDirectoryData;

    @Override
    public byte[] buildCentralDirectoryData() {
        // The array is sized from the fields present, so with both sizes and an offset set it is
        // 24 bytes, and writing follows the same order used to compute that length.
        byte[] data = new byte[getCentralDirectoryLength().value];
        // writeFixedFields returns the next free position, 0, 8 or 16, depending on which sizes
        // are set.
        int pos = writeFixedFields(data);
        if (relativeHeaderOffset != null) {
            System.arraycopy(relativeHeaderOffset.getBytes(), 0, data, pos, 8);
            pos += 8;
        }
        if (diskNumberStart != null) {
            // The disk number is written from its value through the static FourByteValue.getBytes
            // and fills the last four bytes of the array.
            System.arraycopy(FourByteValue.getBytes(diskNumberStart.value), 0, data, pos, 4);
        }
        return data;
    }

    public final int writeFixedFields(byte[] data) {
        int pos = 0;
        if (uncompressedSize != null) {
            System.arraycopy(uncompressedSize.getBytes(), 0, data, pos, 8);
            pos += 8;
        }

        if (compressedSize != null) {
            System.arraycopy(compressedSize.getBytes(), 0, data, pos, 8);
            pos += 8;
        }
        return pos;
    }

    @Override
    public byte[] buildLocalFileData() {
        // With neither size set the local field is empty; with only one set it is an error,
        // because this form must hold both.
        if (uncompressedSize == null && compressedSize == null) {
            return EMPTY_BYTES;
        }
        if (uncompressedSize == null || compressedSize == null) {
            throw new IllegalArgumentException("Zip64 extended information must"
                    + " contain both size values in the local file header.");
        }
        byte[] data = new byte[16];
        writeFixedFields(data);
        return data;
    }

    @Override
    public TwoByteValue getHeaderId() {
        return headerId;
    }

    @Override
    public void parseLocalFileData(byte[] data, int offset, int length)
            throws ZipException {
        // An empty field leaves every value as it was.
        if (length == 0) {
            return;
        }

        if (length < 16) {
            throw new ZipException("Zip64 extended information must"
                    + " contain both size values in the local file header.");
        }
        // Both sizes are read first, then the offset and the disk number if enough bytes remain:
        // 28 bytes set all four, 24 set sizes and offset, and 20 set sizes and the disk number.
        uncompressedSize = new EightByteValue(data, offset);
        offset += 8;
        compressedSize = new EightByteValue(data, offset);
        offset += 8;
        length -= 16;
        if (length >= 8) {
            relativeHeaderOffset = new EightByteValue(data, offset);
            offset += 8;
            length -= 8;
        }
        if (length >= 4) {
            diskNumberStart = new FourByteValue(data, offset);
        }
    }

    @Override
    public void parseCentralDirectoryData(byte[] data, int offset, int length)
            throws ZipException {
        // The raw bytes are kept in full, whatever the length, before any field is parsed.
        rawCentralDirectoryData = new byte[length];
        System.arraycopy(data, offset, rawCentralDirectoryData, 0, length);

        // 28 bytes or more parse as local file data, and exactly 24 gives sizes and offset.
        // Lengths such as 4, 12 or 20 take only the disk number from the last 4 bytes. Any other
        // length, 16 included, sets no field.
        if (length >= 3 * 8 + 4) {
            parseLocalFileData(data, offset, length);
        } else if (length == 3 * 8) {
            uncompressedSize = new EightByteValue(data, offset);
            offset += 8;
            compressedSize = new EightByteValue(data, offset);
            offset += 8;
            relativeHeaderOffset = new EightByteValue(data, offset);
        } else if (length % 8 == 4) {
            // The disk number comes from the last four bytes, so for a 12-byte field it starts at
            // offset + 8.
            diskNumberStart = new FourByteValue(data, offset + length - 4);
        }
    }

    @Override
    public TwoByteValue getCentralDirectoryLength() {
        // Each set field adds its width; for example, both sizes plus the disk number give 8 + 8 +
        // 4 = 20.
        return new TwoByteValue((uncompressedSize != null ? 8 : 0)
                + (compressedSize != null ? 8 : 0)
                + (relativeHeaderOffset != null ? 8 : 0)
                + (diskNumberStart != null ? 4 : 0));
    }

    @Override
    public TwoByteValue getLocalFileDataLength() {
        // The local length depends only on uncompressedSize: 16 when it is set, otherwise 0,
        // matching buildLocalFileData when both sizes are set.
        return new TwoByteValue(uncompressedSize != null ? 16 : 0);
    }

}
