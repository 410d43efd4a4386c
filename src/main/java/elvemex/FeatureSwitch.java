package elvemex;

/**
 * Server switches the room screen reads from the polled config.
 */
public class FeatureSwitch {

    /**
     * The activity button in standard rooms.
     */
    public static boolean isRoomActivityEnabled() {
        return "1".equals(ConfigManager.getInstance().getString("polling_room_activity_switch", "0"));
    }

    /**
     * While the app is in store review, paid and promotional parts stay hidden.
     */
    public static boolean isAuditMode() {
        return "1".equals(ConfigManager.getInstance().getString("polling_audit_mode", "0"));
    }
}
