/*
 * Saves an image from a url into the device's Pictures collection. Each call runs on ThreadPools,
 * where Glide downloads the file, a new MediaStore row is inserted and the file is copied into it.
 * Any failure only leaves the result false. The outcome is toasted from the main thread only when
 * showToast is set.
 */
package com.sollavo.common.imagepicker.selection;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import elvemex.ThreadPools;
import elvemex.ThreadUtils2;
import elvemex.ToastUtils;

/**
 * Saves an image (by url) into the device's pictures, off the main thread, and tells the user how
 * it went when asked to.
 */
public class ImageDownloader {
    private static final ImageDownloader INSTANCE = new ImageDownloader();

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    public void saveImage(final Context context, final String url, final boolean showToast) {
        // The application context is captured so the background task does not hold the caller's
        // activity.
        final Context app = context.getApplicationContext();
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    // get() blocks this worker thread until Glide has the file; a failed load
                    // throws into the catch below.
                    File file = Glide.with(app).downloadOnly().load(url).submit().get();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    Uri target = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // A null row means nothing is copied and saved stays false.
                    if (target != null) {
                        try (InputStream in = new FileInputStream(file);
                             OutputStream out = app.getContentResolver().openOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            // read returns -1 at end of file, which ends the loop; both streams
                            // close even if a write throws.
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                            saved = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showToast) {
                    final boolean ok = saved;
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(ok ? "已保存到相册" : "保存失败");
                        }
                    });
                }
            }
        });
    }
}
