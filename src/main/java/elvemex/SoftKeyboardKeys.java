/*
 * Holds the key string for the soft keyboard height; the public static field can be reassigned.
 */
package elvemex;

public class SoftKeyboardKeys {
   public static String heightKey = "soft_key_board_height";

   public SoftKeyboardKeys() {
   }
}
