/*
 * Makes a single pass over the cursor: each row becomes one MediaFile, which is added both to the
 * all folder and to its bucket folder, so both lists share the same objects. The LinkedHashMap
 * keeps the buckets in first-seen order, which follows the query's newest-first sort.
 */
package com.sollavo.common.imagepicker.loader;

import android.database.Cursor;
import android.provider.MediaStore;

import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads a media store cursor of ImageQueryBuilder or VideoQueryBuilder into folders: first one
 * with every file, then one per bucket in the order met. A cursor with a duration column gives
 * videos (type 2), else images (type 1). Closes the cursor; null gives null.
 */
public class ImageFolderLoader {

    public static List<MediaFolder> load(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<MediaFolder> folders = new ArrayList<>();
        try {
            // getColumnIndex returns -1 when the projection lacks DURATION; this one check decides
            // the type, the all folder's name, and whether the duration is read.
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            MediaFolder all = new MediaFolder(durationColumn >= 0 ? "全部视频" : "全部图片");
            LinkedHashMap<String, MediaFolder> buckets = new LinkedHashMap<>();
            while (cursor.moveToNext()) {
                MediaFile file = new MediaFile();
                file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                file.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
                file.setType(durationColumn >= 0 ? 2 : 1);
                if (durationColumn >= 0) {
                    file.setDuration(cursor.getLong(durationColumn));
                }
                // A null bucket name still gets its own folder, since LinkedHashMap accepts a null
                // key.
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                MediaFolder folder = buckets.get(bucket);
                if (folder == null) {
                    folder = new MediaFolder(bucket);
                    buckets.put(bucket, folder);
                }
                folder.getFiles().add(file);
                all.getFiles().add(file);
            }
            // An empty cursor still yields the all folder, with no files in it.
            folders.add(all);
            folders.addAll(buckets.values());
        } finally {
            // Runs even when getColumnIndexOrThrow throws for a missing required column, so the
            // cursor is always closed.
            cursor.close();
        }
        return folders;
    }
}
