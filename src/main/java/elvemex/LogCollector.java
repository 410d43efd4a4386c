/*
 * A single shared instance dumps the current process's logcat output into a new timestamped text
 * file under the app's external files directory, once per start call. start runs logcat as a child
 * process, copies its output into the file and destroys the process afterwards.
 */
package elvemex;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes this process's log (logcat) into a file beside the RTC engine's logs, which LogUploader
 * sends with a feedback (it takes the files named "zegoavlog..."). Where logcat can't be run,
 * nothing is written.
 */
public class LogCollector {
    private static LogCollector instance;

    public static synchronized LogCollector getInstance() {
        if (instance == null) {
            instance = new LogCollector();
        }
        return instance;
    }

    public void start(Context context) {
        File dir = context.getExternalFilesDir("");
        // Without an external files directory, for example when storage is not mounted, nothing is
        // written.
        if (dir == null) return;
        File out = new File(dir, "zegoavlog_app_" + System.currentTimeMillis() + ".txt");
        java.lang.Process logcat = null;
        try {
            // -d dumps the buffered log and exits instead of following it, so the copy loop below
            // ends; --pid limits the dump to this process.
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "--pid=" + Process.myPid()});
            try (InputStream in = logcat.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves no half-written file behind for the uploader to
            // pick up.
            out.delete();
        } finally {
            if (logcat != null) logcat.destroy();
        }
    }
}
