/*
 * Static flags shared across the process; both read false until set.
 */
package elvemex;

/**
 * What OuidHelper.init found: that it ran, and whether the device gives an OUID.
 */
public class OuidState {
    public static boolean initialized;
    public static boolean supported;
}
