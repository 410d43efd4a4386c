/*
 * Reads each switch from ConfigManager, falling back to a default when the key is absent.
 */
package elvemex;

/**
 * Server switches the room screen reads from the polled config.
 */
public class FeatureSwitch {

    /**
     * The activity button in standard rooms: the polled cp_rank_switch, as PollingConfigParser
     * stores it.
     */
    public static boolean isRoomActivityEnabled() {
        // Stays false until the polled config has stored this key.
        return ConfigManager.getInstance().getBoolean("polling_cp_list_switch", false);
    }

    /**
     * While the app is in store review, paid and promotional parts stay hidden.
     */
    public static boolean isAuditMode() {
        // Only the exact string "1" turns audit mode on; an absent key reads as "0", which leaves
        // it off.
        return "1".equals(ConfigManager.getInstance().getString("polling_audit_mode", "0"));
    }
}
