/*
 * Instance methods that forward directly to java.io.File for existence, byte length and building a
 * File from a path.
 */
package elvemex;

import java.io.File;

/**
 * 文件操作的简单封装
 */
class FileHelper {
    public boolean exists(File file) {
        return file.exists();
    }

    public long length(File file) {
        return file.length();
    }

    public File toFile(String path) {
        return new File(path);
    }
}
