/*
 * Holds two static privacy flags and reads the stored show-policy setting, passing true as
 * fallback.
 */
package elvemex;

public class PrivacyPolicy {

    public static boolean showPrivacyPolicy = false;
    public static boolean privacyAccepted = false;

    public static boolean shouldShowPrivacyPolicy(){
        boolean showPolicy = PreferenceStore.getBoolean("key_show_privacy_policy", true);
        return showPolicy;
    }
}
