/*
 * Item that supplies a tag and says whether that tag is shown.
 */
package elvemex;

public interface SuspensionItem {
    String getSuspensionTag();

    boolean isShowSuspension();
}
