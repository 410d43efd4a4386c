/*
 * Listener contract reporting an item's selection or change by id and value.
 */
package elvemex;

public interface Callbacks {
    interface ItemListener {

        void onItemSelected(int itemId, String value);

        void onItemChanged(int itemId, String value);
    }
}
