/*
 * The same shape as the image query but over video content and with no MIME filter, so every video
 * type is returned; the cursor goes to the caller unread.
 */
package com.sollavo.common.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Queries the device's media store for its videos with their length, newest first.
 */
public class VideoQueryBuilder {

    private final Context context;

    public VideoQueryBuilder(Context context) {
        this.context = context;
    }

    public Cursor build() {
        // Including DURATION is what makes ImageFolderLoader treat these rows as videos.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
    }
}
