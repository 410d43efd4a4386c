package elvemex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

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

}
