/*
 * An adapter contract for one view, with the usual observer registration so a host can redraw when
 * the data changes.
 */
package elvemex;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view for its parent and tells the observers registered with it when its data changes.
 */
public interface ViewAdapter {
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    View getView(View convertView, ViewGroup parent);
}
