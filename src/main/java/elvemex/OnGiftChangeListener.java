/*
 * onGiftChanged carries no argument; onTabChanged passes only the tab key of the list that
 * changed.
 */
package elvemex;

/**
 * Told by a gift page (gift, CP gift or backpack) when its selected gift changes, and when its
 * gift list for a tab key ("_gift", "_cp_gift", "_backpack_gift") was loaded or changed.
 */
public interface OnGiftChangeListener {

    void onGiftChanged();

    void onTabChanged(String tabKey);
}
