/*
 * Static read access to a process-wide flag that starts false.
 */
package elvemex;

public class FeatureFlags {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
