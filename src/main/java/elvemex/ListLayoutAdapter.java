/*
 * Count, one view per position with optional convertView reuse, and a divider view.
 */
package elvemex;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a ListLinearLayout its items and the divider between two of them.
 */
public interface ListLayoutAdapter {
    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    View getDividerView(ViewGroup parent);
}
