/*
 * Models a zip extra field with header id 0xa11e whose first two bytes pack an alignment in the
 * low 15 bits and a flag in the top bit. The central directory copy is just those two bytes. The
 * local copy holds them followed by dataLength more bytes, and that count is kept when local data
 * is parsed, so the reported local length matches what was read.
 */
package elvemex;

import java.util.zip.ZipException;

public class ResourceAlignmentExtraField implements ByteBufferSource {
	public static final TwoByteValue HEADER_ID = new TwoByteValue(0xa11e);
	public int dataLength = 0;
	public short alignment;
	public boolean flag;

	@Override
	public byte[] getLocalFileDataData() {
		// Sized as the two packed bytes plus dataLength bytes that stay zero.
		byte[] data = new byte[dataLength + 2];
		((fileops.format.io.CacheKey.ShortWriter) null).write(data, (flag ? 0x8000 : 0) | alignment, 0, 2);

		return data;
	}

	@Override
	public void parseFromLocalFileData(byte[] data, int offset, int length) throws ZipException {
		parseFromCentralDirectoryData(data, offset, length);
		// For example, a local length of 6 gives dataLength 4, and getLocalFileDataLength reports
		// 6 again.
		this.dataLength = length - 2;
	}

	@Override
	public byte[] getCentralDirectoryData() {
		return TwoByteValue.bytesOf(alignment | (flag ? 0x8000 : 0));
	}

	@Override
	public TwoByteValue getHeaderId() {
		return HEADER_ID;
	}

	@Override
	public void parseFromCentralDirectoryData(byte[] buffer, int offset, int length) throws ZipException {
		if (length < 2) {
			// Fewer than two bytes cannot hold the packed value.
			throw new ZipException("Too short content for ResourceAlignmentExtraField (0xa11e): " + length);
		}
		int alignment = TwoByteValue.fromBytes(buffer, offset);
		// For example, 0x8004 gives alignment 4 and flag true.
		this.alignment = (short) (alignment & 0x7fff);
		this.flag = (alignment & 0x8000) != 0;
	}

	@Override
	public TwoByteValue getLocalFileDataLength() {
		return new TwoByteValue(dataLength + 2);
	}

	@Override
	public TwoByteValue getCentralDirectoryLength() {
		return new TwoByteValue(2);
	}
}
