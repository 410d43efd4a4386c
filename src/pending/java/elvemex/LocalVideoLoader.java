/*
 * Supplies a video query to MediaQueryLoader: content URI, columns, a MIME filter and newest-first
 * order. Each cursor row is then turned into a MediaEntry. For every row a second MediaStore query
 * looks up the video's thumbnail path. A row is kept only when its file is readable, non-empty and
 * at least one second long; other rows yield null.
 */
package elvemex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class LocalVideoLoader extends MediaQueryLoader {
    @Override
    protected Object toItem(Cursor cursor) {
        return buildMediaEntry(cursor);
    }

    public LocalVideoLoader(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT
        };
    }

    @Override
    protected String getSelection() {
        // The same placeholder is used twice, giving "mime_type IN (?,?)", bound in order to the
        // two values from getSelectionArgs.
        String MP4 = "?";    //mime='video/mp4'
        return String.format("%1$s IN (%2$s,%3$s)", MediaStore.Video.Media.MIME_TYPE, MP4, MP4);
    }

    @Override
    protected String[] getSelectionArgs() {
        // Order and count must match the two placeholders built in getSelection.
        return new String[]{
                "video/mp4", "video/ext-mp4"
        };
    }

    /**
     * Columns are looked up by name, so each one read here must be in getProjection, or
     * getColumnIndex returns -1.
     */
    protected MediaEntry buildMediaEntry(Cursor cursor) {
        String path = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DATA));
        String mime = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        Integer folderId = cursor.getInt(cursor.
                getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        long date = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        long duration = cursor.getInt(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        String thumbnail = "";
        // A failed thumbnail lookup is printed and leaves thumbnail empty, so the entry is still
        // built.
        try {
            String[] thumbColumns = new String[]{
                    MediaStore.Video.Thumbnails.DATA,
                    MediaStore.Video.Thumbnails.VIDEO_ID,
            };
            Cursor cursorThumb = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{String.valueOf(id)}, null);
            if (cursorThumb != null) {
                // Only the first matching thumbnail row is used.
                if (cursorThumb.moveToFirst()) {
                    thumbnail = cursorThumb.getString(cursorThumb
                            .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                }
                cursorThumb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // only readable, non-empty videos of at least one second
        if (path != null) {
            File file = new File(path);
            // Example: a clip with duration 800 or a zero-byte file returns null, as does a row
            // with a null path.
            if (file.canRead() && file.length() > 0L && duration >= 1000L) {
                MediaEntry entry = new MediaEntry();
                entry.setType(2);
                entry.setPath(path);
                entry.setMime(mime);
                entry.setFolderId(folderId);
                entry.setFolderName(folderName);
                entry.setDateToken(date);
                entry.setDuration(duration);
                entry.setSize(size);
                entry.setVideoThumb(thumbnail);
                entry.setWidth(width);
                entry.setHeight(height);
                return entry;
            }
        }
        return null;
    }

    @Override
    protected String getSortOrder() {
        // Sorted by DATE_ADDED, newest first, not by the DATE_TAKEN stored in the entry.
        return MediaStore.Video.Media.DATE_ADDED + " DESC";
    }
}
