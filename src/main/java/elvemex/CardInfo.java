/*
 * Read-only card line filled from the server reply and Serializable so that cards can pass between
 * screens; msgParams is an untyped map whose values keep whatever types the parser produced.
 */
package elvemex;

import java.io.Serializable;
import java.util.Map;

/**
 * One line of a game card, as the server sends it: its key, the label and value shown (platform,
 * area, rank...), and the fields that a profile card message carries for it.
 */
public class CardInfo implements Serializable {

    private String key;
    private String title;
    private String name;
    private Map<String, Object> msgParams;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getMsgParams() {
        return msgParams;
    }
}
