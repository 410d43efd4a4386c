package elvemex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FileUtils {

	/**
	 * Returns null if the file is absent. Lines are joined without separators, and a read error
	 * returns what was read so far.
	 */
	/** Creates the directory and its missing parents; a null directory is left alone. */
	public static void ensureDir(java.io.File dir) {
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String readFile(String path, String fname) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			File f = new File(path, fname);
			if (!f.exists()) {
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable t) {
			}
		}
		return sb.toString();
	}

	/**
	 * The value stored under id in an APK's signing block (the block before the zip central
	 * directory), as UTF-8 text; null when the file is no APK or holds no such value.
	 */
	public static String readText(File apk, int id) {
		if (apk == null || !apk.isFile()) {
			return null;
		}
		try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
			// The end-of-central-directory record is the last 22 bytes plus a comment of up to 64 KB.
			long length = file.length();
			int maxBack = (int) Math.min(length, 22 + 0xffff);
			ByteBuffer tail = readAt(file, length - maxBack, maxBack);
			long centralDirOffset = -1;
			for (int i = maxBack - 22; i >= 0 && centralDirOffset < 0; i--) {
				if (tail.getInt(i) == 0x06054b50) {
					centralDirOffset = tail.getInt(i + 16) & 0xffffffffL;
				}
			}
			if (centralDirOffset < 32) {
				return null;
			}
			// The block ends with its size and the magic "APK Sig Block 42".
			ByteBuffer footer = readAt(file, centralDirOffset - 24, 24);
			long blockSize = footer.getLong();
			if (footer.getLong() != 0x20676953204b5041L || footer.getLong() != 0x3234206b636f6c42L
					|| blockSize < 24 || blockSize > centralDirOffset - 8) {
				return null;
			}
			ByteBuffer pairs = readAt(file, centralDirOffset - blockSize, (int) (blockSize - 24));
			while (pairs.remaining() >= 12) {
				int valueLength = (int) (pairs.getLong() - 4);
				int pairId = pairs.getInt();
				if (valueLength < 0 || valueLength > pairs.remaining()) {
					return null;
				}
				byte[] value = new byte[valueLength];
				pairs.get(value);
				if (pairId == id) {
					return new String(value, "UTF-8");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static ByteBuffer readAt(RandomAccessFile file, long offset, int size) throws IOException {
		byte[] bytes = new byte[size];
		file.seek(offset);
		file.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

}
