/*
 * Read-only holder of one text, msg, returned by getMsg.
 */
package elvemex;

/**
 * One text of the server's copy library (the voice signature screen's texts to read aloud).
 */
public class CopyLibraryItem {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
