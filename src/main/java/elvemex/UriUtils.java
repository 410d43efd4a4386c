/*
 * Resolves a uri to a local file path in up to three tries. A file uri or one with no scheme gives
 * its own path. A content uri is first queried for the media store's data column. As a last resort
 * its bytes are copied into the app cache. Each try runs only when the one before gives nothing,
 * and every failure is logged and turns into null.
 */
package elvemex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a file or content uri into a path on the device that file APIs can open.
 */
public class UriUtils {

    /**
     * A file uri gives its path; a content uri gives the media store's data column, else a copy
     * of its content in the cache folder. Null when the uri can't be read.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) return null;
        // A uri with no scheme, such as "/sdcard/a.mp3", is taken as a bare path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Context context = AppContext.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Asks only for the data column; a provider without it throws or returns no row, and
            // either way control falls through to the copy.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on every path, including the early
            // return above.
            if (cursor != null) cursor.close();
        }
        // The name comes from the hash of the uri's text, so the same uri always reuses and
        // overwrites the same cache file.
        File copy = new File(context.getCacheDir(), "uri_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks and stops once read returns 0 or less, which covers the end of
            // the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
