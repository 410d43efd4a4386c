package elvemex;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DropDownAdapter
{
    int getCount();
    View getView(int i, View view, ViewGroup viewGroup);
    /**
     * Unlike getView, this takes no position argument.
     */
    View getDropDownView(View view, ViewGroup viewGroup);

    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
