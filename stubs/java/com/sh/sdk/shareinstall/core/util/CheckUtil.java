// Stand-in for the ShareInstall SDK's null and empty checks, which no registry serves.
package com.sh.sdk.shareinstall.core.util;

public class CheckUtil {

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
