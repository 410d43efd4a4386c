/*
 * Reads one switch from the preference store through a singleton that is made on first use.
 */
package elvemex;

import android.content.Context;

/**
 * The signed-in user's room settings as the server last sent them. upMikeSwitch "1" means going
 * up on a seat costs an up-mike card, or gold when no card is left.
 */
public class UserSettings {
    static final String KEY_UP_MIKE_SWITCH = "user_setting_up_mike_switch";
    private static UserSettings instance;

    /**
     * Synchronized, so concurrent first calls build a single instance; the context argument plays
     * no part in building it.
     */
    public static synchronized UserSettings get(Context context) {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    public String getUpMikeSwitch() {
        // Defaults to "0" when nothing is stored, so the seat cost counts as off until a value is
        // saved under this key.
        return PreferenceStore.getString(KEY_UP_MIKE_SWITCH, "0");
    }
}
