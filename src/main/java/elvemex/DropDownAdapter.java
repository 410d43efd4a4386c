/*
 * Declares an adapter contract: an item count, a view per position, one drop-down view built
 * without a position, and registration of data-set observers.
 */
package elvemex;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DropDownAdapter
{
    int getCount();
    View getView(int position, View convertView, ViewGroup parent);
    View getDropDownView(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
