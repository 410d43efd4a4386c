/*
 * Branches on the Uri scheme: a file or missing scheme gives the Uri path, a content Uri queries
 * the resolver for the media DATA column of the first row, and any other scheme, a failed query or
 * an empty result gives null.
 */
package elvemex;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a Uri: the path of a file Uri, the stored data column of a content Uri, or
 * null when there is none.
 */
public class PathResolver {

    public static String resolvePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every exit, including the early return
            // inside.
            try (Cursor cursor = AppContext.getContext().getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
