/*
 * Builds a content URI from the package name plus ".fileprovider". A provider with that authority
 * must be declared, and it must cover the file's directory, or FileProvider throws
 * IllegalArgumentException.
 */
package elvemex;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content:// address for a file of this app that another app (the camera) may write to,
 * through the app's file provider ("<package>.fileprovider").
 */
public class FileUriProvider {

    /**
     * The returned URI can be handed to another app, such as a camera intent, in place of a file
     * path that the other app could not write to.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
