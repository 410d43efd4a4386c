/*
 * Final, empty subclass of AppInfoBase that adds no members of its own.
 */
package elvemex;

public final class AppBase extends AppInfoBase {

}
