/*
 * Appends tagged log lines to one file in a configured directory and keeps that file near a 51200
 * size cap. configure() sets the shared static directory, file name and tag. logMessage and
 * logThrowable each wrap their text as a single entry and pass it to writeEntries, which does the
 * file I/O. Every method is synchronized on the class, so writes from different threads run one at
 * a time.
 */
package elvemex;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLogger {
    public static String logDir = "";
    public static String logFileName = "";
    public static String logTag = "";

    public static synchronized void logMessage(String log) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(log);
        writeEntries(arrayList);
    }

    public static synchronized void configure(String directory, String fileName, String tag) {
        logDir = directory;
        logFileName = fileName;
        logTag = tag;
    }

    public static synchronized void logThrowable(Throwable tr) {
        String stackTrace = "";
        List<String> entries = new ArrayList<>();
        // A null throwable still writes a line, with an empty entry.
        if (tr != null) {
            StringWriter stringWriter = new StringWriter();
            tr.printStackTrace(new PrintWriter(stringWriter));
            stackTrace = stringWriter.toString();
        }
        entries.add(stackTrace);

        writeEntries(entries);
    }

    public static synchronized void writeEntries(List<String> entries) {
        // Nothing is written until configure() has supplied a non-empty file name and tag.
        if (!(android.text.TextUtils.isEmpty(logFileName) || android.text.TextUtils.isEmpty(logTag))) {
            StringBuffer logBuffer = new StringBuffer();
            // Each line is the tag followed by each entry after a comma and a space. For example,
            // tag T with entry x gives "T, x" and a newline.
            logBuffer.append(logTag);
            for (String entry : entries) {
                logBuffer.append(", " + entry);
            }
            logBuffer.append("\n");
            // Any failure while creating or writing the file is swallowed, so a failed write loses
            // only that line.
            try {
                File logDirFile = new File(logDir);
                if (!logDirFile.exists()) {
                    logDirFile.mkdirs();
                }

                File logFile = new File(logDir, logFileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                FileWriter fileWriter = null;
                // If the current length plus the new line exceeds 51200, the FileWriter opens
                // without append. That truncates the file, which then restarts with just this
                // line.
                if (logFile.length() + logBuffer.length() <= 51200) {
                    fileWriter = new FileWriter(logFile, true);
                } else {
                    fileWriter = new FileWriter(logFile);
                }

                fileWriter.write(logBuffer.toString());
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
            }
        }
    }
}
