/*
 * Null-safe equality and varargs hashing that use java.util.Objects from API 19, and equivalent
 * hand-written or Arrays-based code on older devices.
 */
package elvemex;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectsCompat {

    public static boolean equalsCompat(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.equals(a, b);
        }
        // Same result as Objects.equals: identical references, including both null, are equal; a
        // null a with a non-null b is not.
        if (a != b) {
            if (a == null || !a.equals(b)) {
                return false;
            }
            return true;
        }
        return true;
    }

    public static int hashCompat(Object... objects) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(objects);
        }
        return Arrays.hashCode(objects);
    }

}
