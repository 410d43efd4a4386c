/*
 * Chooses a cache directory, using the given path when external storage is mounted and the app's
 * internal cache otherwise, and creates it when missing. getFile then maps any name to a file
 * inside that directory.
 */
package elvemex;

import android.content.Context;
import android.os.Environment;

import com.solrarix.client.lib.LogUtil;

import java.io.File;

public class FileCache {
    private File cacheDir;

    public FileCache(Context context, String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(path);
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            LogUtil.debug("FileCache", "dir not exists, mkdirs");
            cacheDir.mkdirs();
        }
    }

    public File getFile(String fileName) {
        // The file name becomes the decimal hashCode of the name, which may be negative; names
        // with equal hashes share one file.
        fileName = String.valueOf(fileName.hashCode());
        return new File(cacheDir, fileName);

    }


}
