/*
 * Adapts Android's Filter to cursor-backed data by passing each step to a CursorCallback.
 * performFiltering runs the query on the Filter's worker thread and packs the returned cursor and
 * its row count into FilterResults. publishResults then hands that cursor to the callback on the
 * UI thread. String conversion of a result also goes through the callback.
 */
package elvemex;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    interface CursorCallback {
        void changeCursor(Cursor cursor);

        CharSequence convertToString(Cursor cursor);

        Cursor getCurrentCursor();

        Cursor runQuery(CharSequence constraint);
    }

    CursorCallback callback;


    CursorFilter(CursorCallback callback) {
        this.callback = callback;
    }


    @Override
    public CharSequence convertResultToString(Object o) {
        return this.callback.convertToString((Cursor) o);
    }


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = this.callback.runQuery(constraint);
        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            // A null cursor yields zero results, so publishResults keeps the current cursor.
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }


    @Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
        Cursor cursor = this.callback.getCurrentCursor();
        // Skips re-setting the same cursor instance, which would otherwise trigger a needless
        // swap.
        if (results.values != null && results.values != cursor) {
            this.callback.changeCursor((Cursor) results.values);
        }
    }
}
