/*
 * Small string helpers: an emptiness check that also treats the text "null" as empty, and float
 * rounding.
 */
package elvemex;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 判断是否为为空
     */
    public static boolean isNullOrEmpty(String str) {
        // Catches values that were turned into the literal text "null".
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
