/*
 * Plain data holder with four public string fields and no behavior.
 */
package elvemex;

public class UserProfile {
    public String icon;

    public String title;

    public String subtitle;

    public String tag;
}
