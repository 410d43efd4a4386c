/*
 * Static read-only accessors over two stores. The first three flags come from PreferenceStore
 * under the keys below, and the last three from ConfigManager's polling config. Every one defaults
 * to false when unset.
 */
package elvemex;

/**
 * The account's review-group switches, as the app keeps them in its preferences: whether the
 * group's switch is on (extra features such as voice effects, the CP list button and the bind
 * prompt), whether this account is in the black group (third-party SDKs, invites, pushes and
 * new-user hints are held back), the examine mode sent with mic requests, the page grayscale and the
 * game-circle bubble, and whether a crashed H5 renderer is rebuilt (the polling config's switches).
 */
public class BlackGroupManager {
    /**
     * Package-private, so other classes in the package can use the same names; a flag stored under
     * any other key reads as false here.
     */
    static final String KEY_ENABLED = "black_group_enabled";
    static final String KEY_BLACK_GROUP = "black_group_member";
    static final String KEY_EXAMINE_MODE = "black_group_examine_mode";

    public static boolean isEnabled() {
        return PreferenceStore.getBoolean(KEY_ENABLED, false);
    }

    public static boolean isBlackGroup() {
        return PreferenceStore.getBoolean(KEY_BLACK_GROUP, false);
    }

    public static boolean isExamineMode() {
        return PreferenceStore.getBoolean(KEY_EXAMINE_MODE, false);
    }

    public static boolean isGrayscaleEnabled() {
        return ConfigManager.getInstance().getBoolean("polling_memorial_day_switch", false);
    }

    public static boolean isGameCircleBubbleEnabled() {
        return ConfigManager.getInstance().getBoolean("polling_game_circle_bubble_switch", false);
    }

    public static boolean isRecoverEnabled() {
        return ConfigManager.getInstance().getBoolean("polling_h5err", false);
    }
}
