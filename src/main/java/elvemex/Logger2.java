/*
 * Logs by type and index, optionally with an error or a parameter map.
 */
package elvemex;

import java.util.HashMap;

public interface Logger2 {

    void log(String type, int index);

    void log(String type, int index, Throwable error);

    void log(String type, int index, HashMap<String, Object> params);
}
