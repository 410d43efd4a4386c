/*
 * Compresses and decompresses whole byte arrays in memory through GZIP streams, copying in
 * 4096-byte chunks. Each method closes its streams in a finally block that swallows close errors,
 * so only errors from reading or writing reach the caller as IOException.
 */
package elvemex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	/**
	 * 数据压缩
	 * @param byteArr 原数据
	 */
	public static byte[] compress(byte[] byteArr) throws IOException {
		byte[] newData = null;
		ByteArrayInputStream bis = null;
		ByteArrayOutputStream bos = null;
		GZIPOutputStream gzip = null;
		try {
			bis = new ByteArrayInputStream(byteArr);
			bos = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(bos);
			byte[] buff = new byte[1024 * 4];
			int len = -1;
			while ((len = bis.read(buff)) != -1) {
				gzip.write(buff, 0, len);
			}
			gzip.flush();
			// finish writes the GZIP trailer. Without it, toByteArray would return a stream that
			// decompress cannot complete.
			gzip.finish();
			newData = bos.toByteArray();
		} finally {
			try {
				bis.close();
			} catch (Exception e) {
			}
			try {
				bos.close();
			} catch (Exception e) {
			}
			try {
				gzip.close();
			} catch (Exception e) {
			}
		}
		// Even empty input yields a non-empty array, because the GZIP header and trailer are
		// always written.
		return newData;
	}

	/**
	 * 数据解压缩
	 * @param byteArr 压缩数据
	 */
	public static byte[] decompress(byte[] byteArr) throws IOException {
		byte[] newData = null;
		ByteArrayInputStream bis = null;
		ByteArrayOutputStream bos = null;
		GZIPInputStream gzip = null;

		byte[] buf = new byte[4096];
		int bytes_read;
		try {
			bis = new ByteArrayInputStream(byteArr);
			// Input that is not GZIP fails here with an IOException that propagates to the caller.
			gzip = new GZIPInputStream(bis);
			bos = new ByteArrayOutputStream();
			while ((bytes_read = gzip.read(buf, 0, 4096)) != -1) {
				bos.write(buf, 0, bytes_read);
			}
			bos.flush();
			newData = bos.toByteArray();
		} finally {
			try {
				bos.close();
			} catch (Exception e) {
			}
			try {
				gzip.close();
			} catch (Exception e) {
			}
			try {
				bis.close();
			} catch (Exception e) {
			}
		}
		return newData;
	}

}
