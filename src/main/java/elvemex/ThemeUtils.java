/*
 * Derives a panel's look from its source number alone, through a single stateless SourceHelper
 * call.
 */
package elvemex;

/**
 * Which look a gift panel's popups and pages take from the panel's source: the light sheet with
 * dark text of the chats (sources 1, 3 and 4, as SourceHelper.isLightTheme), else the dark room
 * look.
 */
public class ThemeUtils {

    public static boolean isDarkTheme(int theme) {
        return SourceHelper.isLightTheme(theme);
    }
}
