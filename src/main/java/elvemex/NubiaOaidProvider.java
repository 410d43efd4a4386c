/*
 * Reads one identifier string from a device content provider, returning null when the context is
 * null, the query gives no cursor, or the cursor has no rows.
 */
package elvemex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class NubiaOaidProvider implements StringProvider {
    @Override
    public String getLabel(Context context) {
        if (context == null) {
            return null;
        }
        String oaid = null;
        Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Only the first row's value is read.
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            cursor.close();
        }
        return oaid;
    }
}
