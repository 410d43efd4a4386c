/*
 * Declares keyed string lookup, key iteration and conversion to a byte array.
 */
package elvemex;

import java.util.Iterator;

public interface BaseCallback2 {
    boolean contains(String key);
    String get(String key);
    Iterator<String> keys();
    byte[] toByteArray();
}
