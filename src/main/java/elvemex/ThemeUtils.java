package elvemex;

/**
 * Which look a popup takes from the theme value its opener passes: 1 is the light sheet with dark
 * text used outside rooms, anything else the dark room look.
 */
public class ThemeUtils {

    public static boolean isDarkTheme(int theme) {
        return theme == 1;
    }
}
