/*
 * Gives both answers in one array, and [1] is never true while [0] is false. For example, a
 * missing file gives {false, false}, while an empty file or a directory gives {true, false}.
 */
package elvemex;

import java.io.File;

/**
 * The state of a file: [0] it exists, [1] it is a readable file with content.
 */
public class FileStateChecker {

    public static boolean[] check(File file) {
        boolean exists = file.exists();
        return new boolean[]{exists, exists && file.isFile() && file.canRead() && file.length() > 0};
    }
}
