/*
 * Base ViewAdapter that keeps a list of DataSetObserver registrations and returns null from
 * getView. Nothing in this class notifies the registered observers.
 */
package elvemex;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class ObservableAdapter implements ViewAdapter {

    /**
     * The list is created on the first registration; unregistering before that does nothing.
     * Registering the same observer twice keeps two entries, and each unregister removes one of
     * them.
     */
    private List<DataSetObserver> observers;

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return null;
    }


}
