/*
 * IOException with a fixed message; FILE_BUSY holds one shared instance.
 */
package elvemex;

import java.io.IOException;

public class FileBusyException extends IOException {
    public static final FileBusyException FILE_BUSY = new FileBusyException() {};

    public FileBusyException() { super("File busy after run"); }
}
