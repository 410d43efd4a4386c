/*
 * A holder class for one shared string constant.
 */
package elvemex;

public class AppConstants {

    /** The name of ConfigManager's settings file. */
    public static final String CONFIG_MODULE = "config";
}
