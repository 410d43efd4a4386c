/*
 * Builds the message directories once, when the class loads, from the app context's files
 * directory, so AppContext must already hold a context by then.
 */
package elvemex;

import java.io.File;

/**
 * Where the messaging code keeps the files of messages (under the app's files), and its text
 * rules.
 */
public class Constants {
    private static final String ROOT = AppContext.getContext().getFilesDir() + File.separator + "im" + File.separator;
    public static final String IMAGE_DIR = ROOT + "image" + File.separator;
    public static final String SOUND_DIR = ROOT + "sound" + File.separator;
    public static final String FILE_DIR = ROOT + "file" + File.separator;
    public static final String audioDir = ROOT + "audio" + File.separator;
    public static final String VIDEO_URI_PREFIX = "file://" + ROOT + "video" + File.separator;

    /** One line of text: line breaks become spaces, and the ends are trimmed. */
    public static String normalizeText(String text) {
        // Null gives the empty string; any run of CR and LF becomes one space, so "a" CR LF LF "b"
        // becomes "a b".
        return text == null ? "" : text.replaceAll("[\\r\\n]+", " ").trim();
    }
}
