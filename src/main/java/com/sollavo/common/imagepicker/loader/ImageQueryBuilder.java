/*
 * Builds the query and returns the resolver's cursor unread; the caller owns that cursor, and
 * ImageFolderLoader.load closes it.
 */
package com.sollavo.common.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Queries the device's media store for its jpeg, png and webp images, newest first.
 */
public class ImageQueryBuilder {

    private final Context context;

    public ImageQueryBuilder(Context context) {
        this.context = context;
    }

    public Cursor build() {
        // These are exactly the columns ImageFolderLoader reads; with no DURATION column, the rows
        // load as images.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE};
        // Three placeholders bound to the three MIME types keep other image formats out, e.g. gif.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?)",
                new String[]{"image/jpeg", "image/png", "image/webp"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }
}
