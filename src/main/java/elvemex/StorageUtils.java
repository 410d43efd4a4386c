/*
 * Static helpers for files and storage: checking whether a path exists, hashing a file's contents
 * with MD5 into lowercase hex, finding external, app and system directories with a mounted-state
 * check, deleting a database by name, and deleting a directory tree. deleteRecursively uses
 * checkFileState, reading its result at the FILE_EXIST index.
 */
package elvemex;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件存储相关
 */
public class StorageUtils {

    /**
     * 根据文件路径, 检查文件状态<br />
     * boolean[0]:表示执行动作是否成功; boolean[1]:文件路径是否存在
     *
     * @param path [in]:文件路径
     * @return boolean[0]:表示执行动作是否成功; boolean[1]:文件路径是否存在
     */
    public static boolean[] checkFileState(File path) {
        // Both entries start false; a null path counts as a successful check of a file that does
        // not exist.
        boolean[] bRet = new boolean[2];

        if (path == null) {
            bRet[0] = true;
            bRet[1] = false;
            return bRet;
        }

        try {
            bRet[1] = path.exists();
            bRet[0] = true;
        } catch (Exception ex) {
            // A failure from exists, such as a SecurityException, gives {false, false}.
            bRet[0] = false;
            bRet[1] = false;
        }

        return bRet;
    }

    /**
     * 获取文件md5值,如果非标准文件返回null值
     */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        // The file is read in 1024-byte chunks, so a large file is hashed without being loaded
        // whole.
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // read returns -1 at end of stream, and each chunk updates the digest with only the
            // bytes actually read.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return toHex(digest.digest());
        } catch (Exception e) {
            // Any failure, including a missing MD5 algorithm or a read error, prints the trace and
            // yields null.
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        // A null or empty digest gives null rather than an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xff turns a signed byte into 0..255; a value under 16, such as 0x0a,
            // gives "a" and gets a leading 0 to become "0a", so each byte is two characters and an
            // MD5 digest becomes 32.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() < 2) {
                ret.append(0);
            }
            ret.append(hex);
        }
        return ret.toString();
    }


    /**
     * Returns the external storage directory, or null if it is not mounted.
     * @return The external storage directory.
     */
    public static File getExternalStorageDir() {

        if (isExternalStorageMounted() ) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }


    public static File getExternalFilesDir(Context context, String type ) {

        // Below API 19 the app's external files directory is returned only while external storage
        // is mounted; from API 19 on it is requested directly.
        if (Build.VERSION.SDK_INT < 19) {
            if (isExternalStorageMounted()) {
                return context.getExternalFilesDir(type);
            }

            return null;
        } else {
            return context.getExternalFilesDir(type);
        }
    }

    /**
     * Return the system root directory.
     */
    public static File getRootDirectory() {
        // The system root is returned only while external storage is mounted, otherwise null.
        if (isExternalStorageMounted()) {
            return Environment.getRootDirectory();
        }
        return null;
    }

    /**
     * Returns whether the external storage is mounted.
     * @return True if the external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        // Any exception while reading the state is printed and reported as not mounted.
        try {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteDatabase(Context context, String name){
        // Null or empty names are skipped, and a failure from deleteDatabase is printed and
        // swallowed.
        if(!TextUtils.isEmpty(name)){
            try {
                context.deleteDatabase(name);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursive delete specified file. It will recursive delete
     * any directory. Be aware.
     *
     * @param f the file to delete.
     * @return true if the file was deleted.
     */
    public static boolean deleteRecursively(File f) {
        if (null == f) {
            return false;
        }

        // An existing directory has its children deleted first, depth first; the first child that
        // fails stops the walk and returns false, leaving the remaining entries in place.
        if (StorageUtils.checkFileState(f)[StorageUtils.FILE_EXIST]) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (!deleteRecursively(files[i])) {
                            return false;
                        }
                    }
                }
            }
        }
        // A plain file, an empty directory or a path whose check failed goes straight to delete,
        // which returns false if the path does not exist or a directory still has entries.
        return f.delete();
    }


    /**
     * Index into the result of checkFileState that holds whether the path exists.
     */
    private static final int FILE_EXIST = 1;

}
